package app.core;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarofen.base.log.Log;

/**
 * SQLiteOpenHelper whose schema comes from its interceptors. A version change that they do not
 * fully accept drops and recreates every table.
 */
public class DatabaseHelperBase extends SQLiteOpenHelper {
	public static interface Interceptor {

		public abstract void createTables(Context context, SQLiteDatabase sqlitedatabase);

		public abstract void dropTables(SQLiteDatabase sqlitedatabase);

		public abstract boolean canUpgrade(SQLiteDatabase sqlitedatabase, int i, int j);

		public abstract boolean canDowngrade(SQLiteDatabase sqlitedatabase, int i, int j);
	}

	/**
	 * Interceptor for one table. It accepts every upgrade step, refuses every downgrade step, and
	 * drops its table by name.
	 */
	public static abstract class BaseMigration implements Interceptor {

		@Override
		public void dropTables(SQLiteDatabase sqlitedatabase) {
			sqlitedatabase.execSQL((new StringBuilder("DROP TABLE IF EXISTS "))
					.append(tableName).toString());
		}

		@Override
		public boolean canUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1,
				int paramInt2) {
			return true;
		}

		@Override
		public boolean canDowngrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1,
				int paramInt2) {
			return false;
		}

		private final String tableName;

		protected BaseMigration(String s) {
			tableName = s;
		}
	}

	public DatabaseHelperBase(Context context, String s, int i,
			Interceptor... ainterceptor) {
		super(context, s, null, i);
		this.context = context;
		version = i;
		migrations = ainterceptor;
	}

	public DatabaseHelperBase(Context context, String s, int i,
			DatabaseErrorHandler databaseerrorhandler, Interceptor... ainterceptor) {
		super(context, s, null, i, databaseerrorhandler);
		this.context = context;
		version = i;
		migrations = ainterceptor;
	}

	@Override
	public void onCreate(SQLiteDatabase sqlitedatabase) {
		// A null interceptor array creates no tables.
		if (migrations == null)
			return;
		Interceptor ainterceptor[] = migrations;
		int i = ainterceptor.length;
		for (int j = 0; j < i; j++)
			ainterceptor[j].createTables(context, sqlitedatabase);

	}

	// If any step is refused or fails, all tables are dropped and recreated
	@Override
	public void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {
		// Each interceptor is asked about each single step. For 3 to 5 the calls are
		// canUpgrade(3,4), then canUpgrade(4,5). After one refusal, no further steps are asked.
		boolean flag = true;
		if (i < version) {
			sqlitedatabase.beginTransaction();
			try {
				Interceptor ainterceptor[] = migrations;
				int k = ainterceptor.length;
				for (int l = 0; l < k; l++) {
					Interceptor interceptor = ainterceptor[l];
					for (int i1 = i + 1; i1 <= j; i1++)
						if (!flag || !interceptor.canUpgrade(sqlitedatabase, i1 - 1, i1))
							flag = false;

				}

				// Only full approval marks the database current. A refused step, an SQLException
				// or an IllegalStateException leaves i below version, which leads to the rebuild
				// below.
				if (flag)
					i = version;
				sqlitedatabase.setTransactionSuccessful();
			} catch (SQLException sqlexception) {
				Log.e("P2DatabaseHelper", "Update DB failed.", sqlexception);
				sqlitedatabase.setTransactionSuccessful();
			} catch (IllegalStateException illegalstateexception) {
				Log.e("P2DatabaseHelper", "Update DB failed.", illegalstateexception);
			} finally {
				sqlitedatabase.endTransaction();
			}
		}
		// Rebuild: every interceptor drops its tables, then onCreate recreates them, so all stored
		// rows are lost.
		if (i != version && migrations != null) {
			Log.w("P2DatabaseHelper", "Destroying all old data.");
			Interceptor ainterceptor1[] = migrations;
			int j1 = ainterceptor1.length;
			for (int k1 = 0; k1 < j1; k1++)
				ainterceptor1[k1].dropTables(sqlitedatabase);

			onCreate(sqlitedatabase);
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase sqlitedatabase, int i, int j) {
		boolean flag = true;
		if (i > version) {
			sqlitedatabase.beginTransaction();
			try {
				Interceptor ainterceptor[] = migrations;
				int k = ainterceptor.length;
				for (int l = 0; l < k; l++) {
					Interceptor interceptor = ainterceptor[l];
					// Steps are checked downwards. For 5 to 3 the calls are canDowngrade(5,4),
					// then canDowngrade(4,3). With only BaseMigration interceptors, a downgrade
					// always ends in a rebuild.
					for (int i1 = i - 1; i1 >= j; i1--)
						if (!flag || !interceptor.canDowngrade(sqlitedatabase, i1 + 1, i1))
							flag = false;

				}

				if (flag)
					i = version;
				sqlitedatabase.setTransactionSuccessful();
			} catch (SQLException sqlexception) {
				Log.e("P2DatabaseHelper", "Update DB failed.", sqlexception);
			} finally {
				sqlitedatabase.endTransaction();
			}
		}
		if (i != version && migrations != null) {
			Log.w("P2DatabaseHelper", "Destroying all old data.");
			Interceptor ainterceptor1[] = migrations;
			int j1 = ainterceptor1.length;
			for (int k1 = 0; k1 < j1; k1++)
				ainterceptor1[k1].dropTables(sqlitedatabase);

			onCreate(sqlitedatabase);
		}
	}

	private final Interceptor migrations[];
	private final int version;
	private final Context context;
}
