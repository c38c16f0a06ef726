package com.brarofen.image.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.ImageConfig;
import app.core.ImageLoader2;
import standin.StandInServer;

/** Network images through the app's loader into the image view, and its caches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncImageViewTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private StandInServer server;
  private Context context;
  private File cacheDir;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
    context = RuntimeEnvironment.getApplication();
    cacheDir = tmp.newFolder("images");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void networkImageLandsInTheViewAndComesFromTheDiskCacheNextTime() {
    String url = System.getProperty("musicx.image.url") + "img/scene101.jpg";
    useLoader();
    AsyncImageView view = new AsyncImageView(context);
    view.setImageUrl(url, android.R.color.darker_gray);
    Bitmap first = waitForBitmap(view);
    assertNotNull(first);
    assertTrue(new File(cacheDir, "volley").list().length > 0);
    idleUntilLoaded();

    // The same url again is served from the memory cache at once.
    AsyncImageView again = new AsyncImageView(context);
    again.setImageUrl(url, 0);
    assertSame(first, bitmapOf(again));

    // A new loader (empty memory cache) with the server gone: only the disk cache can answer.
    server.stop();
    useLoader();
    AsyncImageView later = new AsyncImageView(context);
    later.loadNetworkImage(url, 0);
    assertNotNull(waitForBitmap(later));
  }

  @Test
  public void aFailedLoadShowsTheDefaultImageAndAStaticImageWinsOverALateOne() {
    useLoader();
    AsyncImageView view = new AsyncImageView(context);
    view.setImageUrl(System.getProperty("musicx.image.url") + "missing/none.txt",
        android.R.color.darker_gray);
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    idleUntilLoaded();
    assertTrue(view.getDrawable() instanceof ColorDrawable);

    AsyncImageView replaced = new AsyncImageView(context);
    replaced.setImageUrl(System.getProperty("musicx.image.url") + "img/album21.jpg", 0);
    Bitmap own = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
    replaced.setStaticImageBitmap(own);
    idleUntilLoaded();
    assertSame(own, bitmapOf(replaced));
  }

  private ImageLoader2 useLoader() {
    final ImageLoader2 loader = new ImageLoader2(context, new TestConfig());
    AsyncImageView.setImageManagerHolder(new AsyncImageView.ImageManagerProvider() {
      @Override
      public ImageLoader2 getImageManager() {
        return loader;
      }
    });
    return loader;
  }

  private static Bitmap bitmapOf(AsyncImageView view) {
    Drawable drawable = view.getDrawable();
    return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
  }

  private static Bitmap waitForBitmap(AsyncImageView view) {
    for (int i = 0; i < 200 && bitmapOf(view) == null; i++) {
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
      sleep();
    }
    return bitmapOf(view);
  }

  /** Gives the loader's threads time to answer, delivering on the main looper meanwhile. */
  private static void idleUntilLoaded() {
    for (int i = 0; i < 20; i++) {
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
      sleep();
    }
  }

  private static void sleep() {
    try {
      Thread.sleep(25);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  private class TestConfig implements ImageConfig {
    @Override
    public Context getContext() {
      return context;
    }

    @Override
    public String getCachePath() {
      return cacheDir.getPath();
    }

    @Override
    public Resources getResources() {
      return null;
    }

    @Override
    public int getMaxCacheBytes() {
      return 1024 * 1024;
    }

    @Override
    public int getMemoryCacheSize() {
      return 1024 * 1024;
    }

    @Override
    public int getThreadCount() {
      return 2;
    }

    @Override
    public int getDiskCacheVersion() {
      return 1;
    }
  }
}
