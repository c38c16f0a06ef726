package com.brarofen.musicx.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.brarofen.musicx.Host;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.plugin.walkman.controller.State;
import com.brarofen.plugin.walkman.model.Song;

import standin.StandInServer;

/**
 * The README's start command: launches the app as Android does (manifest -> OksApp ->
 * OksActivity) with the stand-in server running, on a host that does Android's part (Wi-Fi, free
 * storage, the player service created on bind, audio that plays), prints the first screen's
 * visible texts and the playing song, and writes a PNG of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.IdleMediaPlayer.class)
public class StartScreen {

  private StandInServer server;

  @Before
  public void startServer() throws Exception {
    server = StandInServer.start(0);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  @Test
  public void start() throws Exception {
    Host.network(ConnectivityManager.TYPE_WIFI);
    Host.freeStorage();
    Host.bindPlayer();
    ActivityController<OksActivity> controller = Robolectric.buildActivity(OksActivity.class).setup();
    for (int i = 0; i < 100 && OksApp.getWalkmanManager().getState() != State.PLAYING; i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    Song song = OksApp.getWalkmanManager().getCurrentSong();
    System.out.println("Playing: " + (song == null ? null : song.songBase.name) + ", state "
        + OksApp.getWalkmanManager().getState());
    View root = controller.get().getWindow().getDecorView();
    List<String> texts = new ArrayList<>();
    visibleTexts(root, texts);
    System.out.println("First screen texts: " + texts);
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File png = new File("target/start-screen.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("First screen picture: " + png.getAbsolutePath());
  }

  static void visibleTexts(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        visibleTexts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }
}
