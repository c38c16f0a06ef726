package app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Joins selection clauses with AND, keeping their arguments in order.
 */
class SelectionBuilder {
  private final StringBuilder selection = new StringBuilder();
  private final List<String> args = new ArrayList<String>();

  /** Adds "(clause)"; an empty clause adds nothing. */
  SelectionBuilder add(String clause, String[] clauseArgs) {
    if (TextUtils.isEmpty(clause)) {
      return this;
    }
    if (selection.length() > 0) {
      selection.append(" AND ");
    }
    selection.append('(').append(clause).append(')');
    if (clauseArgs != null) {
      args.addAll(Arrays.asList(clauseArgs));
    }
    return this;
  }

  String getSelection() {
    return selection.toString();
  }

  String[] getSelectionArgs() {
    return args.toArray(new String[0]);
  }
}
