package app.core;

/**
 * Builds WHERE clauses whose values are bound as selection arguments.
 */
public class SqlWhere {

  private SqlWhere() {
  }

  /** "col = ?" */
  public static String equalTo(String column) {
    return column + " = ?";
  }

  public static String columnEquals(String column) {
    return equalTo(column);
  }

  public static String eq(String column) {
    return equalTo(column);
  }

  public static String equalsClause(String column) {
    return equalTo(column);
  }

  /** "col IN (placeholders)", placeholders being "?,?,…". */
  public static String inList(String column, String placeholders) {
    return column + " IN (" + placeholders + ")";
  }

  public static String inClause(String column, String placeholders) {
    return inList(column, placeholders);
  }
}
