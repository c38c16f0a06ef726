/*
 * Shared name strings; they are public static and not final, so any code may reassign them.
 */
package app.core;

public class Config {

  public static String DOWNLOAD_PACKAGE = "com.brarofen.p4.download";
  public static String APP_NAME = "wandoujia";
}
