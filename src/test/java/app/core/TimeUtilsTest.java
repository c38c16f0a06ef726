package app.core;

import static org.junit.Assert.assertEquals;

import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.TimeZone;

/** Durations as HH:MM:SS or MM:SS, none left as the pending text; dates by pattern. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OksApp.class)
public class TimeUtilsTest {

  @Test
  public void formats() {
    assertEquals("01:02:05", TimeUtils.formatDuration(3725));
    assertEquals("02:05", TimeUtils.formatDuration(125));
    assertEquals("100:00:00", TimeUtils.formatDuration(360000));
    assertEquals(OksApp.getContext().getString(R.string.shutdown_timer_pending_finish),
        TimeUtils.formatDuration(0));
    TimeZone zone = TimeZone.getDefault();
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    try {
      assertEquals("1970-01-02", TimeUtils.formatDate(new Date(86400000L), "yyyy-MM-dd"));
    } finally {
      TimeZone.setDefault(zone);
    }
  }
}
