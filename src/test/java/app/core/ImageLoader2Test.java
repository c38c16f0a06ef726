package app.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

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

import standin.StandInServer;

/** B5: images from the stand-in through the app's loader, its memory and its disk cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoader2Test {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private StandInServer server;
  private Context context;
  private File cacheDir;

  /** Keeps the last bitmap handed over and whether the load has ended. */
  static class Recorder implements BitmapLoadCallback {
    Bitmap bitmap;
    boolean ended;

    @Override
    public void onBitmapLoaded(Bitmap bitmap, boolean getFromNet) {
      this.bitmap = bitmap;
      ended |= bitmap != null || !getFromNet;
    }
  }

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
  public void aNetworkImageComesFromTheMemoryCacheThenFromTheDiskCacheOfANewLoader() {
    String url = System.getProperty("musicx.image.url") + "img/scene101.jpg";
    ImageLoader2 loader = new ImageLoader2(context, new TestConfig());
    Recorder first = new Recorder();
    loader.loadWithListener(url, first);
    waitFor(first);
    assertNotNull(first.bitmap);
    assertTrue(new File(cacheDir, "volley").list().length > 0);

    // The same url again: the memory cache answers at once.
    Recorder again = new Recorder();
    for (int i = 0; i < 50 && again.bitmap == null; i++) {
      again = new Recorder();
      loader.loadWithListener(url, again);
      idle();
    }
    assertSame(first.bitmap, again.bitmap);

    // A new loader (empty memory cache) with the server gone: the disk cache answers.
    server.stop();
    ImageLoader2 later = new ImageLoader2(context, new TestConfig());
    Recorder fromDisk = new Recorder();
    later.loadFromNetwork(url, fromDisk);
    waitFor(fromDisk);
    assertNotNull(fromDisk.bitmap);
  }

  @Test
  public void aMissingImageEndsWithoutABitmap() {
    ImageLoader2 loader = new ImageLoader2(context, new TestConfig());
    Recorder missing = new Recorder();
    loader.loadWithListener(System.getProperty("musicx.image.url") + "missing/none.txt", missing);
    waitFor(missing);
    assertTrue(missing.ended);
    assertNull(missing.bitmap);
  }

  private static void waitFor(Recorder recorder) {
    for (int i = 0; i < 200 && !recorder.ended; i++) {
      idle();
    }
  }

  private static void idle() {
    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    try {
      Thread.sleep(20);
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
