package app.core;

import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

  /**
   * SimpleDateFormat is not thread-safe, so each thread gets its own instance, built in Locale.US.
   */
  public static class DateFormatThreadLocal extends ThreadLocal<DateFormat> {

    private String pattern;

    @Override
    protected DateFormat initialValue() {
      return createFormat();
    }

    protected DateFormat createFormat() {
      return new SimpleDateFormat(pattern, Locale.US);
    }

    public DateFormatThreadLocal(String pattern) {
      this.pattern = pattern;
    }
  }

  private static final ThreadLocal<DateFormat> DATE_FORMAT = new DateFormatThreadLocal(
      "yyyy-MM-dd");

  /**
   * Returns null for a null date; a new formatter is built on every call.
   */
  public static String formatDate(Date date, String format) {
    if (date == null) {
      return null;
    }
    return new SimpleDateFormat(format, Locale.US).format(date);
  }

  /**
   * The duration is in seconds; zero or less gives the pending-finish text instead. For 3725 it
   * gives "01:02:05", and for 125 it gives "02:05" with no hour part.
   */
  public static String formatDuration(long duration) {
    if (duration <= 0) {
      return OksApp.getContext().getString(R.string.shutdown_timer_pending_finish);
    }

    StringBuilder builder = new StringBuilder();

    int minute = (int) (duration / 60);

    if (minute >= 60) {
      int hour = minute / 60;
      minute = minute % 60;
      builder.append(twoDigits(hour)).append(":");
    }

    int second = (int) (duration % 60);

    builder.append(twoDigits(minute)).append(":").append(twoDigits(second));
    return builder.toString();
  }

  /**
   * Pads only values below 10, so 7 gives "07" while 123 stays "123".
   */
  private static String twoDigits(int number) {
    return new StringBuilder().append(number < 10 ? "0" : "").append(number).toString();
  }

}
