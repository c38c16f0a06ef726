package com.brarofen.tools.track;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DurationTrackerTest {

  private long reported = -2;

  private final DurationTracker tracker = new DurationTracker() {
    @Override
    protected void onTracked(TrackKey key, Phase phase, long durationMs) {
      reported = durationMs;
    }
  };

  @Test
  public void stopReportsRunningTimeWithoutPausedSpans() {
    DurationTracker.TrackKey key =
        DurationTracker.TrackKey.create("42", DurationTracker.Action.ACTIVITY_SHOW);
    tracker.start(key, DurationTracker.Phase.TOTAL);
    ShadowSystemClock.advanceBy(Duration.ofMillis(100));
    tracker.pause(DurationTracker.TrackKey.create("42", DurationTracker.Action.ACTIVITY_SHOW));
    ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
    tracker.start(key, DurationTracker.Phase.TOTAL);
    ShadowSystemClock.advanceBy(Duration.ofMillis(50));

    assertEquals(150, tracker.stop(key, DurationTracker.Phase.TOTAL));
    assertEquals(150, reported);
    // Stopped runs are gone: a second stop finds nothing.
    assertEquals(-1, tracker.stop(key, DurationTracker.Phase.TOTAL));
  }

  @Test
  public void keysWithNullIdMatchAndOtherActionsStaySeparate() {
    tracker.start(DurationTracker.TrackKey.create(null, DurationTracker.Action.ACTIVITY_SHOW),
        DurationTracker.Phase.TOTAL);
    ShadowSystemClock.advanceBy(Duration.ofMillis(30));

    assertEquals(-1, tracker.stop(
        DurationTracker.TrackKey.create(null, DurationTracker.Action.APPLICATION_INIT),
        DurationTracker.Phase.TOTAL));
    assertEquals(30, tracker.stop(
        DurationTracker.TrackKey.create(null, DurationTracker.Action.ACTIVITY_SHOW),
        DurationTracker.Phase.TOTAL));
  }
}
