/*
 * Owns the WebViewSuit instances that load and play pages or local files, and picks which one is
 * current. Every public method except getCurrentSuit posts its work to the main-thread handler, so
 * the work runs in call order on one thread. Because the constructor's task is posted first, suits
 * exists before any later posted task reads it. A load reuses a suit that is already loading or
 * ready for the same target, and otherwise starts the first suit in the set.
 */
package com.brarofen.plugin.walkman.core.webview;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.plugin.walkman.WalkmanUtility;
import com.brarofen.plugin.walkman.client.MusicWebOfflineInjector;
import com.brarofen.plugin.walkman.client.PlatformInjectorContainer;
import com.brarofen.plugin.walkman.core.webview.WebViewSuit.WebViewSuitState;
import com.brarofen.plugin.walkman.webdownload.WebDownloadUtils;

import java.util.HashSet;
import java.util.Set;

public class WebViewHolder {

  private final Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Built on the main thread by the constructor's task; a suit that fails to construct is skipped,
   * so the set can be empty.
   */
  Set<WebViewSuit> suits;
  
  /**
   * The suit that receives scripts and listener events; null until a load runs and after destroy.
   */
  WebViewSuit currentSuit;
  
  private WebViewSuit.WebViewSuitListener listener;

  public WebViewHolder() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        int sdkInt = Build.VERSION.SDK_INT;
        suits = new HashSet<WebViewSuit>();
        // The loop runs once, so at most one suit is created.
        for (int i = 0; i < 1; i++) {
          try {
            suits.add(new WebViewSuit(WalkmanUtility.getContext()));
          } catch (NoClassDefFoundError e) {
            e.printStackTrace();
          }  catch (VerifyError e) {
            e.printStackTrace();
          } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
          } catch (RuntimeException e) {
            e.printStackTrace();
          } catch (Throwable e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  public void destroy() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (WebViewSuit suit : suits) {
          suit.destroy();
        }
        listener = null;
        currentSuit = null;
      }
    });
  }

  /**
   * The listener is also kept for suits chosen by later loads.
   */
  public void setListener(final WebViewSuit.WebViewSuitListener listener) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        WebViewHolder.this.listener = listener;
        if (currentSuit != null) {
          currentSuit.setListener(listener);
        }
      }
    });
  }

  /**
   * Clears the listener, so suits chosen afterwards get none until setListener runs again.
   */
  public void reset() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        listener = null;
        for (WebViewSuit suit : suits) {
          suit.reset();
        }
      }
    });
  }
  
  public void loadUrl(final Context context, String url) {
    final boolean isCacheable;
    // URLs starting with the play/ path of the API base read from a system property get the
    // network type appended and are treated as not cacheable.
    if(url.startsWith(System.getProperty("musicx.api.url", "http://musics.example/api/v1/") + "play/")){
      url = url + "&net=" + NetworkUtil.getNetworkTypeName(WalkmanUtility.getContext());
      isCacheable = false;
    }else{
      isCacheable = true;
    }
    
    final String finalUrl = url;
    handler.post(new Runnable() {
      @Override
      public void run() {
        
        // Cacheable URLs are queued as offline pages when WebDownloadUtils allows it; the rest
        // restart the offline injector instead.
        if(isCacheable){
          if(WebDownloadUtils.isDownloadable(context, finalUrl)){
            MusicWebOfflineInjector injector =
                PlatformInjectorContainer.getInstance().getMusicWebOfflineInjector();
            if(injector != null){
              injector.addOfflinePage(finalUrl);
            }
          }
        }else {
          MusicWebOfflineInjector injector =
              PlatformInjectorContainer.getInstance().getMusicWebOfflineInjector();
          if(injector != null){
            injector.stopOffline();
            injector.startOffline();
          }
        }
        // The previous suit is reset and dropped before the lookup, so a new target never keeps
        // the old suit current.
        if (currentSuit != null) {
          currentSuit.reset();
          currentSuit = null;
        }
        switchSuit(finalUrl);
        // No suit was loading or ready for this target, so the first non-null suit in the set
        // starts a fresh load.
        if (currentSuit == null) {
          for (WebViewSuit suit : suits) {
            if (suit == null) {
              continue;
            }
            currentSuit = suit;
            currentSuit.setListener(listener);
            currentSuit.loadUrl(finalUrl);
            break;
          }
        }
      }
    });
  }

  public void loadLocal(final String uri, final String cover) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (currentSuit != null) {
          currentSuit.reset();
          currentSuit = null;
        }
        switchSuit(uri);
        if (currentSuit == null) {
          for (WebViewSuit suit : suits) {
            if (suit == null) {
              continue;
            }
            currentSuit = suit;
            currentSuit.setListener(listener);
            currentSuit.loadLocal(uri, cover);
            break;
          }
        }
      }
    });
  }
  
  /**
   * A suit whose target equals the given one becomes current only if it is READY or LOADING, and
   * the listener hears onReady or onLoading right away; in any other state currentSuit stays null.
   */
  private void switchSuit(String target) {
    for (WebViewSuit suit : suits) {
      if (target.equals(suit.getTarget())) {
        if (suit.getState() == WebViewSuitState.READY) {
          suit.setListener(listener);
          currentSuit = suit;
          listener.onReady();
        } else if (suit.getState() == WebViewSuitState.LOADING) {
          suit.setListener(listener);
          currentSuit = suit;
          listener.onLoading();
        }
      }
    }
  }

  /**
   * Scripts are dropped when no suit is current, such as before the first load.
   */
  public void runJavaScript(final String script) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (currentSuit != null) {
          currentSuit.loadJavaScript(script);
        }
      }
      
    });
  }
  
  /**
   * Returns the field directly rather than through the handler, so it reflects only loads that
   * have already run.
   */
  public WebViewSuit getCurrentSuit() {
    return currentSuit;
  }
  
}
