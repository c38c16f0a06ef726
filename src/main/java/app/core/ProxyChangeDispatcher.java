package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Delivers a PROXY_CHANGE intent straight to one receiver.
 */
public class ProxyChangeDispatcher implements Runnable {
  private final BroadcastReceiver receiver;
  private final Context context;
  private final Intent intent;

  public ProxyChangeDispatcher(BroadcastReceiver receiver, Context context, Intent intent) {
    this.receiver = receiver;
    this.context = context;
    this.intent = intent;
  }

  @Override
  public void run() {
    receiver.onReceive(context, intent);
  }
}
