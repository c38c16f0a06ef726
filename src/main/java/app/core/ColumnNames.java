package app.core;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * Schema and WHERE helpers of the song database.
 */
public class ColumnNames {

  private ColumnNames() {
  }

  public static void createTable(SQLiteDatabase db, String table, String columns) {
    db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
  }

  public static void createIndex(SQLiteDatabase db, String table, String index, String column) {
    db.execSQL("CREATE INDEX IF NOT EXISTS " + index + " ON " + table + " (" + column + ")");
  }

  /** "a = ? AND b = ?" for the given columns. */
  public static String whereEquals(String... columns) {
    String[] parts = new String[columns.length];
    for (int i = 0; i < columns.length; i++) {
      parts[i] = SqlWhere.equalTo(columns[i]);
    }
    return TextUtils.join(" AND ", parts);
  }

  public static String whereIn(String column, String placeholders) {
    return SqlWhere.inList(column, placeholders);
  }
}
