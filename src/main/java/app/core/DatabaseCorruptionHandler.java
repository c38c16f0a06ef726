/*
 * Database error handler that responds to corruption by deleting the file given at construction.
 * The database passed in is not used, and the result of delete is ignored.
 */
package app.core;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

final class DatabaseCorruptionHandler implements DatabaseErrorHandler {

  final File databaseFile;

  DatabaseCorruptionHandler(File databaseFile) {
    this.databaseFile = databaseFile;
  }

  @Override
  public void onCorruption(SQLiteDatabase dbObj) {
    databaseFile.delete();
  }

}
