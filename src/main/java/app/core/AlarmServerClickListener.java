package app.core;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brarofen.base.services.AlarmService;
import com.brarofen.musicx.ui.fragment.DebugFragment;

/**
 * Starts the alarm service now, so its registered checks run without waiting for the alarm.
 */
public class AlarmServerClickListener implements View.OnClickListener {

  final DebugFragment fragment;

  public AlarmServerClickListener(DebugFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    Context context = v.getContext();
    context.startService(new Intent(context, AlarmService.class));
  }
}
