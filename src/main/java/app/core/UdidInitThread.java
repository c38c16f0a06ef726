/*
 * Thread that initializes UDIDUtil with the given context and string while holding the UDIDUtil
 * class lock, so inits from several such threads run one at a time.
 */
package app.core;

import android.content.Context;

import com.brarofen.udid.UDIDUtil;

public final class UdidInitThread extends Thread {

  final String value;
  final Context context;

  public UdidInitThread(Context context, String str) {
    this.context = context;
    this.value = str;
  }

  @Override public void run() {
    synchronized (UDIDUtil.class) {
      UDIDUtil.init(this.context, this.value);
    }
  }

}
