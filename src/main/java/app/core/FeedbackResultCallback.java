package app.core;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.FeedbackFragment;

public class FeedbackResultCallback implements TicketService.TicketCallback {

  final FeedbackFragment fragment;

  public FeedbackResultCallback(FeedbackFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResult(final boolean result) {
    // The result may arrive off the main thread, so the toast and dismiss are posted to the app
    // handler.
    OksApp.getHandler().post(new FeedbackResultRunnable(this, result));
  }

}
