package app.core;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.brarofen.musicx.ui.fragment.FeedbackFragment;

/**
 * Enables the send button only while the content holds more than blanks.
 */
public class FeedbackTextWatcher implements TextWatcher {

  final FeedbackFragment fragment;
  final View sendButton;

  public FeedbackTextWatcher(FeedbackFragment fragment, View sendButton) {
    this.fragment = fragment;
    this.sendButton = sendButton;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    sendButton.setEnabled(s != null && !TextUtils.isEmpty(s.toString().trim()));
  }
}
