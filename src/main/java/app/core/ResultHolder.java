/*
 * Declares a holder with a count, a payload ValueProvider, a settable attribute map and a session
 * source.
 */
package app.core;

import java.util.Map;

public interface ResultHolder {

  int getCount();

  void setPayload(ValueProvider attribute);

  void setAttributes(Map<String, Object> attributes);

  ValueProvider getPayload();

  SessionSource getSession();
}
