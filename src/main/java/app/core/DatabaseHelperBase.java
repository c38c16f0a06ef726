/*
 * A SQLiteOpenHelper that hands schema work to an ordered array of Interceptor objects. onCreate
 * has each interceptor create its tables. onUpgrade and onDowngrade ask every interceptor to
 * approve each one-version step. With full approval the data is left as it is; otherwise every
 * interceptor drops its tables and onCreate rebuilds them in array order. BaseMigration drops one
 * named table, approves every upgrade and refuses every downgrade, so under it a downgrade always
 * rebuilds.
 */
package app.core;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarofen.base.log.Log;

public class DatabaseHelperBase extends SQLiteOpenHelper {
	public static interface Interceptor {

		public abstract void createTables(Context context, SQLiteDatabase db);

		public abstract void dropTables(SQLiteDatabase db);

		public abstract boolean canUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

		public abstract boolean canDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	/**
	 * Subclasses supply only createTables; the table name given to the constructor is the one
	 * dropped on a rebuild.
	 */
	public static abstract class BaseMigration implements Interceptor {

		@Override
		public void dropTables(SQLiteDatabase db) {
			// IF EXISTS keeps the drop from failing when the table was never created.
			db.execSQL((new StringBuilder("DROP TABLE IF EXISTS "))
					.append(tableName).toString());
		}

		@Override
		public boolean canUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			return true;
		}

		@Override
		public boolean canDowngrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			return false;
		}

		private final String tableName;

		protected BaseMigration(String tableName) {
			this.tableName = tableName;
		}
	}

	/**
	 * The interceptors are kept in the order passed, and onCreate and the rebuild walk them first
	 * to last.
	 */
	public DatabaseHelperBase(Context context, String name, int version,
			Interceptor... interceptors) {
		super(context, name, null, version);
		this.context = context;
		this.version = version;
		migrations = interceptors;
	}

	public DatabaseHelperBase(Context context, String name, int version,
			DatabaseErrorHandler errorHandler, Interceptor... interceptors) {
		super(context, name, null, version, errorHandler);
		this.context = context;
		this.version = version;
		migrations = interceptors;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A varargs call with no interceptors gives an empty array, so null arises only when null
		// is passed explicitly; then no tables are made.
		if (migrations == null)
			return;
		Interceptor interceptors[] = migrations;
		int count = interceptors.length;
		for (int index = 0; index < count; index++)
			interceptors[index].createTables(context, db);

	}

	// If any step is refused or fails, all tables are dropped and recreated
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		boolean accepted = true;
		// version is the helper's own version from the constructor, while the step loop below runs
		// up to the newVersion argument.
		if (oldVersion < version) {
			db.beginTransaction();
			try {
				Interceptor interceptors[] = migrations;
				int count = interceptors.length;
				for (int index = 0; index < count; index++) {
					Interceptor interceptor = interceptors[index];
					// Example: oldVersion 2 and newVersion 4 ask each interceptor canUpgrade(db,
					// 2, 3), then (db, 3, 4). After the first false, the short-circuit stops any
					// further canUpgrade calls.
					for (int step = oldVersion + 1; step <= newVersion; step++)
						if (!accepted || !interceptor.canUpgrade(db, step - 1, step))
							accepted = false;

				}

				// Only full approval marks the database current. A refused step, an SQLException
				// or an IllegalStateException leaves oldVersion below version, which leads to the
				// rebuild below.
				if (accepted)
					oldVersion = version;
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				Log.e("P2DatabaseHelper", "Update DB failed.", e);
				// The transaction is still marked successful after an SQLException, while the
				// IllegalStateException branch lets endTransaction roll back.
				db.setTransactionSuccessful();
			} catch (IllegalStateException e) {
				Log.e("P2DatabaseHelper", "Update DB failed.", e);
			} finally {
				db.endTransaction();
			}
		}
		// The drops and the recreation run after endTransaction, outside the approval transaction.
		if (oldVersion != version && migrations != null) {
			Log.w("P2DatabaseHelper", "Destroying all old data.");
			Interceptor interceptors[] = migrations;
			int count = interceptors.length;
			for (int index = 0; index < count; index++)
				interceptors[index].dropTables(db);

			onCreate(db);
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		boolean accepted = true;
		if (oldVersion > version) {
			db.beginTransaction();
			try {
				Interceptor interceptors[] = migrations;
				int count = interceptors.length;
				for (int index = 0; index < count; index++) {
					Interceptor interceptor = interceptors[index];
					// Example: oldVersion 5 and newVersion 3 ask each interceptor canDowngrade(db,
					// 5, 4), then (db, 4, 3).
					for (int step = oldVersion - 1; step >= newVersion; step--)
						if (!accepted || !interceptor.canDowngrade(db, step + 1, step))
							accepted = false;

				}

				if (accepted)
					oldVersion = version;
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				// Unlike in onUpgrade, this SQLException path never marks the transaction
				// successful, so it rolls back and oldVersion stays unchanged, which forces the
				// rebuild.
				Log.e("P2DatabaseHelper", "Update DB failed.", e);
			} finally {
				db.endTransaction();
			}
		}
		if (oldVersion != version && migrations != null) {
			Log.w("P2DatabaseHelper", "Destroying all old data.");
			Interceptor interceptors[] = migrations;
			int count = interceptors.length;
			for (int index = 0; index < count; index++)
				interceptors[index].dropTables(db);

			onCreate(db);
		}
	}

	/**
	 * These are set once by either constructor and read by every callback.
	 */
	private final Interceptor migrations[];
	private final int version;
	private final Context context;
}
