package app.core;

import android.content.Context;

import com.twmacinta.util.MD5;
import com.twmacinta.util.MD5State;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * MD5 of a whole file, as lower-case hex.
 */
public class FileMd5Util {

  private FileMd5Util() {
  }

  public static String compute(Context context, String path) throws IOException {
    MD5 md5 = new MD5(context, new MD5State());
    InputStream in = new FileInputStream(path);
    try {
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) != -1) {
        md5.Update(buffer, 0, n);
      }
    } finally {
      in.close();
    }
    return Md5Util.asHex(md5);
  }
}
