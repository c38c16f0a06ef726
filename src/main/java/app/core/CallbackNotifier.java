/*
 * Delivers one ListenerAction to each listener in a list captured earlier;
 * WalkmanManager.notifyAllListeners posts it to the app handler, so it runs there later.
 */
package app.core;

import java.util.List;

class CallbackNotifier implements Runnable {
  final WalkmanManager manager;
  final List callbacks;
  final WalkmanManager.ListenerAction action;

  CallbackNotifier(WalkmanManager manager, List callbacks, WalkmanManager.ListenerAction action) {
    this.manager = manager;
    this.callbacks = callbacks;
    this.action = action;
  }

  public void run() {
    for (WalkmanManager.WalkmanListener callback : (List<WalkmanManager.WalkmanListener>) callbacks) {
      action.accept(callback);
    }
  }
}
