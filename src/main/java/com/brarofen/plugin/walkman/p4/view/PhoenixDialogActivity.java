/*
 * Shows a dialog-styled screen as an Activity, with a title, a message and up to three buttons.
 * Views are looked up in onCreate, so the text and button setters work only after it has run. Any
 * button press runs that button's listener if one was set, then finishes the Activity.
 */
package com.brarofen.plugin.walkman.p4.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarofen.plugin.walkman.R;

public class PhoenixDialogActivity extends Activity implements View.OnClickListener {

  private TextView titleView;
  private TextView messageView;
  private Button negativeButton;
  private Button neutralButton;
  private Button positiveButton;
  private View.OnClickListener negativeListener;
  private View.OnClickListener neutralListener;
  private View.OnClickListener positiveListener;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The theme has to be set before super.onCreate for it to apply to this Activity's window.
    setTheme(R.style.PhoenixAlertDialog);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.p4_player_dialog_activity);

    titleView = (TextView) findViewById(R.id.phoenix_alert_dialog_alertTitle);
    messageView = (TextView) findViewById(R.id.phoenix_alert_dialog_message);

    negativeButton = (Button) findViewById(R.id.phoenix_alert_dialog_negativeButton);
    negativeButton.setOnClickListener(this);

    neutralButton = (Button) findViewById(R.id.phoenix_alert_dialog_neutralButton);
    neutralButton.setOnClickListener(this);

    positiveButton = (Button) findViewById(R.id.phoenix_alert_dialog_positiveButton);
    positiveButton.setOnClickListener(this);
  }

  public void setTitleText(String titleText) {
    titleView.setText(titleText);
  }

  public void setMessageText(String messageText) {
    messageView.setText(messageText);
  }

  /**
   * Makes the button visible and stores its listener. Calling it again replaces both the text and
   * the listener.
   */
  public void setNegativeButton(String buttonText, View.OnClickListener onClickListener) {
    negativeButton.setVisibility(View.VISIBLE);
    negativeButton.setText(buttonText);
    negativeListener = onClickListener;
  }

  public void setNeutralButton(String buttonText, View.OnClickListener onClickListener) {
    neutralButton.setVisibility(View.VISIBLE);
    neutralButton.setText(buttonText);
    neutralListener = onClickListener;
  }

  public void setPositiveButton(String buttonText, View.OnClickListener onClickListener) {
    positiveButton.setVisibility(View.VISIBLE);
    positiveButton.setText(buttonText);
    positiveListener = onClickListener;
  }

  /**
   * Buttons are matched by view id, and a press with no stored listener still closes the screen.
   * finish() runs after the listener, so the listener sees the Activity before it closes.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.phoenix_alert_dialog_negativeButton) {
      if (negativeListener != null) {
        negativeListener.onClick(v);
      }
    } else if (id == R.id.phoenix_alert_dialog_neutralButton) {
      if (neutralListener != null) {
        neutralListener.onClick(v);
      }
    } else if (id == R.id.phoenix_alert_dialog_positiveButton) {
      if (positiveListener != null) {
        positiveListener.onClick(v);
      }
    }

    finish();
  }

}
