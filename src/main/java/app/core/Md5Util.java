package app.core;

import com.twmacinta.util.MD5;

/**
 * Hex form of a digest.
 */
public class Md5Util {

  private static final char[] HEX = "0123456789abcdef".toCharArray();

  private Md5Util() {
  }

  /** The lower-case hex of the digest of everything hashed so far. */
  public static String asHex(MD5 md5) {
    byte[] digest = md5.Final();
    char[] out = new char[digest.length * 2];
    for (int i = 0; i < digest.length; i++) {
      out[2 * i] = HEX[(digest[i] >> 4) & 0xf];
      out[2 * i + 1] = HEX[digest[i] & 0xf];
    }
    return new String(out);
  }
}
