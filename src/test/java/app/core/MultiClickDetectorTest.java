package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings title's debug switch: five quick taps fire, a pause starts the count again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiClickDetectorTest {

  private int fired;

  @Test
  public void fiveQuickTapsFireOncePauseResets() {
    View title = new View(RuntimeEnvironment.getApplication());
    new MultiClickDetector().bind(title, new MultiClickDetector.OnMultiClickListener() {
      @Override
      public void onMultiClick(View view) {
        fired++;
      }
    });
    for (int i = 0; i < 4; i++) {
      title.performClick();
    }
    assertEquals(0, fired);
    title.performClick();
    assertEquals(1, fired);

    // Four taps, a pause, then one more: the run starts over and nothing fires.
    for (int i = 0; i < 4; i++) {
      title.performClick();
    }
    shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    title.performClick();
    assertEquals(1, fired);
    for (int i = 0; i < 4; i++) {
      title.performClick();
    }
    assertEquals(2, fired);
  }
}
