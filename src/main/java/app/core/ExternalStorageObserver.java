/*
 * File observer that logs every event on the watched path. It closes the database helper when a
 * close event, after either writing or read-only access, names the .android_secure entry.
 */
package app.core;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.FileObserver;
import android.text.TextUtils;

import com.brarofen.base.log.Log;

class ExternalStorageObserver extends FileObserver {

  final SQLiteOpenHelper databaseHelper;

  ExternalStorageObserver(SQLiteOpenHelper databaseHelper, String path, int mask) {
    super(path, mask);
    this.databaseHelper = databaseHelper;
  }

  @Override
  public void onEvent(int event, String path) {
    Log.v("ExternalDatabaseHelper", "Event: " + event + ", Path: " + path);
    // The mask tests bits, so an event value that combines either close flag with other flags
    // still matches.
    if ((event & (FileObserver.CLOSE_WRITE | FileObserver.CLOSE_NOWRITE)) != 0) {
      if (TextUtils.equals(".android_secure", path)) {
        // close the database
        databaseHelper.close();
      }
    }
  }
}
