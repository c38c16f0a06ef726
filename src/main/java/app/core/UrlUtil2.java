package app.core;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarofen.musicx.app.OksApp;

import java.util.List;

/**
 * View and image URL helpers of the play scene.
 */
public class UrlUtil2
{
  /** The image CDN host the code names; the System property musicx.image.url replaces it. */
  private static final String CDN_HOST = "http://img.cdn.example/";

  private UrlUtil2()
  {
  }

  /**
   * The parent only supplies the context and layout params. The inflated view is returned
   * unattached.
   */
  public static View inflate(ViewGroup parent, int layoutId)
  {
    return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
  }

  public static View inflate(Context context, int layoutId)
  {
    return LayoutInflater.from(context).inflate(layoutId, null);
  }

  public static void enableView(View view)
  {
    if (view != null)
    {
      view.setEnabled(true);
    }
  }

  /**
   * Every child of the parent moves by tranY, while the listed views are held where they are on
   * the screen.
   */
  public static void translateViews(ViewGroup parent, List<View> heldViews, float tranY)
  {
    for (int i = 0; i < parent.getChildCount(); i++)
    {
      parent.getChildAt(i).setTranslationY(tranY);
    }
    for (View view : heldViews)
    {
      if (view != null)
      {
        view.setTranslationY(-tranY);
      }
    }
  }

  /** Sets the text and hides the view while there is none. */
  public static void setText(TextView view, String text)
  {
    if (view == null)
    {
      return;
    }
    view.setText(text);
    view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
  }

  /** Points a URL of the image CDN at the configured CDN host. */
  public static String toCdnUrl(String url)
  {
    String host = System.getProperty("musicx.image.url", CDN_HOST);
    if (url == null || !url.startsWith(CDN_HOST) || host.equals(CDN_HOST))
    {
      return url;
    }
    return (host.endsWith("/") ? host : host + "/") + url.substring(CDN_HOST.length());
  }

  /** The CDN URL of an image sized to the screen (width and height as query parameters). */
  public static String getScreenFitUrl(String url)
  {
    if (url == null || url.length() == 0)
    {
      return url;
    }
    DisplayMetrics metrics = OksApp.getContext().getResources().getDisplayMetrics();
    return toCdnUrl(url) + (url.indexOf('?') < 0 ? "?" : "&") + "w=" + metrics.widthPixels + "&h="
        + metrics.heightPixels;
  }
}
