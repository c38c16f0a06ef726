package app.core;

import android.widget.Toast;

import com.brarofen.musicx.R;

/**
 * Tells the user (on the main thread) that an app download has started.
 */
class CreatedTaskNotifyTask implements Runnable {
  final DownloadManager manager;

  CreatedTaskNotifyTask(DownloadManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    Toast.makeText(manager.context, R.string.download_in_progress, Toast.LENGTH_SHORT).show();
  }
}
