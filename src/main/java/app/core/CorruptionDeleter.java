/*
 * A database error handler that deletes the database file given at construction when SQLite
 * reports the database corrupt.
 */
package app.core;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

final class CorruptionDeleter implements DatabaseErrorHandler {

    final File file;

    CorruptionDeleter(File f) {
        file = f;
    }

    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        file.delete();
    }

}
