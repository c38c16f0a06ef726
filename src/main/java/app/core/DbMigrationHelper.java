/*
 * Opens a SQLite database through SQLiteOpenHelper and hands schema work to an ordered array of
 * MigrationStep objects. A fresh database gets each step's createSchema. A version change walks
 * each step through every one-version hop inside a single transaction. If any hop returns false,
 * or the transaction throws a caught exception, each step drops its schema and onCreate rebuilds
 * everything from scratch, losing old data. Downgrades follow the same flow using migrateDown.
 */
package app.core;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarofen.base.log.Log;

/**
 * open for general database version controlling.
 */
public class DbMigrationHelper extends SQLiteOpenHelper {

  private static final String LOG_TAG = "P2DatabaseHelper";

  /**
   * One participant in the schema: it builds and drops its tables and moves them by exactly one
   * version up or down, returning false to ask for a full rebuild.
   */
  public static interface MigrationStep {

    void createSchema(Context context, SQLiteDatabase db);

    void dropSchema(SQLiteDatabase db);

    boolean migrateUp(SQLiteDatabase db, int oldVersion, int newVersion);

    boolean migrateDown(SQLiteDatabase db, int oldVersion, int newVersion);
  }

  private final Context context;
  private final int dbVersion;
  private final MigrationStep[] builders;

  public DbMigrationHelper(Context context, String dbName, int dbVersion,
      MigrationStep... builders) {
    super(context, dbName, null, dbVersion);
    this.context = context;
    this.dbVersion = dbVersion;
    this.builders = builders;
  }

  /**
   * Custom handler.
   */
  public DbMigrationHelper(Context context, String dbName, int dbVersion,
      DatabaseErrorHandler handler, MigrationStep... builders) {
    super(context, dbName, null, dbVersion, handler);
    this.context = context;
    this.dbVersion = dbVersion;
    this.builders = builders;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    if (builders == null) {
      return;
    }
    for (MigrationStep builder : builders) {
      builder.createSchema(context, db);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    if (oldVersion < dbVersion) {
      // do forward migration
      boolean succeeded = true;
      db.beginTransaction();
      try {
        for (MigrationStep mgr : builders) {
          for (int v = oldVersion + 1; v <= newVersion; ++v) {
            // The succeeded flag is shared by all steps, so once any hop returns false, && skips
            // every later call, including those of later steps. Example: old 2 and new 4 call each
            // step with (2,3) and then (3,4) before moving on to the next step.
            succeeded = succeeded && mgr.migrateUp(db, v - 1, v);
          }
        }
        if (succeeded) {
          // Marking oldVersion as current is the only thing that prevents the rebuild below; it
          // stays unchanged when a hop failed or an exception was caught.
          oldVersion = dbVersion;
        }
        db.setTransactionSuccessful();
      } catch (SQLException se) {
        Log.e(LOG_TAG, "Update DB failed.", se);
        db.setTransactionSuccessful();
      } catch (IllegalStateException ise) {
        Log.e(LOG_TAG, "Update DB failed.", ise);
      } finally {
        db.endTransaction();
      }
    }
    if (oldVersion == dbVersion) {
      return;
    }
    if (builders == null) {
      return;
    }
    // drop all tables and re-create
    Log.w(LOG_TAG, "Destroying all old data.");
    for (MigrationStep builder : builders) {
      builder.dropSchema(db);
    }
    onCreate(db);
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    if (oldVersion > dbVersion) {
      boolean succeeded = true;
      db.beginTransaction();
      try {
        for (MigrationStep mgr : builders) {
          // Counts down, so old 5 and new 3 call migrateDown with (5,4) and then (4,3) for each
          // step.
          for (int v = oldVersion - 1; v >= newVersion; --v) {
            succeeded = succeeded && mgr.migrateDown(db, v + 1, v);
          }
        }
        if (succeeded) {
          oldVersion = dbVersion;
        }
        db.setTransactionSuccessful();
      } catch (SQLException se) {
        Log.e(LOG_TAG, "Update DB failed.", se);
      } finally {
        db.endTransaction();
      }
    }
    if (oldVersion == dbVersion) {
      return;
    }
    if (builders == null) {
      return;
    }
    // drop all tables and re-create
    Log.w(LOG_TAG, "Destroying all old data.");
    for (MigrationStep builder : builders) {
      builder.dropSchema(db);
    }
    onCreate(db);
  }
}
