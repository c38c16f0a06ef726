package app.core;

import java.util.Map;

public interface UserRequestInfo {

  /**
   * Time of the request, with headers taken as name/value pairs.
   */
  public long getTimestamp();

  public Map<String, String> getHeaders();
}
