/*
 * Steps a count-down image sequence forward one image per message and reschedules itself every
 * second. When the images run out, it notifies the view's listener and stops the view.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brarofen.musicx.ui.view.CountDownDigitalView;

public class CountDownHandler extends Handler {

  final CountDownDigitalView view;

  public CountDownHandler(CountDownDigitalView view, Looper looper) {
    super(looper);
    this.view = view;
  }

  @Override
  public void handleMessage(Message msg) {
    // With three images, positions 0 to 2 each show an image. The fourth message finds position 3,
    // calls onCountDown once if a listener is set, and then stops the view.
    if (CountDownDigitalView.getPosition(view) >= CountDownDigitalView.getCountDownImages().length) {
      if (CountDownDigitalView.getListener(view) != null) {
        CountDownDigitalView.getListener(view).onCountDown();
      }
      view.stop();
    } else {
      CountDownDigitalView.showCurrentImage(view);
      CountDownDigitalView.incrementPosition(view);
      CountDownDigitalView.getCountDownHandler(view).sendEmptyMessageDelayed(0, 1000);
    }
  }
};
