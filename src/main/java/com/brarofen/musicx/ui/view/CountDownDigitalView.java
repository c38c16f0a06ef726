/*
 * Shows a five-frame countdown by swapping drawables in an ImageView, driven by a Handler bound to
 * the main looper that receives message 0. The static accessors give that handler the listener,
 * frame table, handler and position, and let it advance the position and show the current frame.
 * start clears queued messages before posting the first tick, and stop resets the position and
 * clears them again.
 */
package com.brarofen.musicx.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brarofen.musicx.R;

import app.core.CountDownHandler;

public class CountDownDigitalView extends ImageView {

  public interface CountDownListener {
    void onCountDown();
  }

  private static final int[] countDownImages =
      new int[] {R.drawable.count_down_5, R.drawable.count_down_4, R.drawable.count_down_3, R.drawable.count_down_2,
          R.drawable.count_down_1};

  private int position = 0;

  private Handler handler = new CountDownHandler(this, Looper.getMainLooper());

  private CountDownListener listener;

  // accessors used by the count down handler
  public static CountDownListener getListener(CountDownDigitalView view) {
    return view.listener;
  }

  public static int[] getCountDownImages() {
    return countDownImages;
  }

  public static void showCurrentImage(CountDownDigitalView view) {
    view.showCurrentImage();
  }

  /**
   * Post-increment returns the old value, so the first call yields 0 and leaves position at 1.
   */
  public static int incrementPosition(CountDownDigitalView view) {
    return view.position++;
  }

  public static Handler getCountDownHandler(CountDownDigitalView view) {
    return view.handler;
  }

  public static int getPosition(CountDownDigitalView view) {
    return view.position;
  }

  public CountDownDigitalView(Context context) {
    super(context);
  }

  public CountDownDigitalView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CountDownDigitalView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void start(CountDownListener listener) {
    // Dropping queued ticks first keeps a repeated start from running two ticks at once; position
    // is not reset here, only in stop.
    handler.removeMessages(0);
    this.listener = listener;
    handler.sendEmptyMessage(0);
  }

  public void stop() {
    position = 0;
    handler.removeMessages(0);
  }

  private void showCurrentImage() {
    // Positions outside 0..4 leave the last frame on screen, for example position 5 after the
    // final frame.
    if (position >= 0 && position <= countDownImages.length - 1) {
      setImageResource(countDownImages[position]);
    }
  }

}
