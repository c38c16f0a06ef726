package app.core;

import com.twmacinta.util.MD5;

/**
 * Hex form of a digest.
 */
public class Md5Util {

  private Md5Util() {
  }

  public static String asHex(MD5 md5) {
    return md5.asHex();
  }
}
