package app.core;

import android.widget.Toast;

import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.FeedbackFragment;

class FeedbackResultRunnable implements Runnable {

  final FeedbackResultCallback outer;
  final boolean result;

  FeedbackResultRunnable(FeedbackResultCallback outer, boolean result) {
    this.outer = outer;
    this.result = result;
  }

  @Override
  public void run() {
    if (result) {
      Toast.makeText(OksApp.getContext(), R.string.feedback_succeed, Toast.LENGTH_SHORT).show();

      // The fragment may have been detached while the request ran; dismissing then would act on a
      // fragment no longer added.
      if (outer.fragment.isAdded()) {
        FeedbackFragment.close(outer.fragment);
      }
    } else {
      Toast.makeText(OksApp.getContext(), R.string.feedback_failed, Toast.LENGTH_SHORT).show();
    }
  }
}
