/*
 * A Runnable that adds a launcher shortcut with the given name, icon resource and intent through
 * ShortcutUtils, then tells the optional listener it succeeded.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.brarofen.base.utils.ShortcutUtils;

public final class ShortcutAddTask implements Runnable {

  // SUPPRESS CHECKSTYLE Visibility
  final Context context;
  final String shortcutName;
  final int iconResId;
  final Intent intent;
  final ShortcutUtils.ActionListener listener;


  public ShortcutAddTask(Context context, String shortcutName, int iconResId, Intent intent,
      ShortcutUtils.ActionListener listener) {
    this.context = context;
    this.shortcutName = shortcutName;
    this.iconResId = iconResId;
    this.intent = intent;
    this.listener = listener;
  }


  @Override
  public void run() {
    ShortcutUtils.addShortcut(context, shortcutName, iconResId, intent);
    // The listener may be null. onSuccess runs only after addShortcut returns normally.
    if (listener != null) {
      listener.onSuccess();
    }
  }

}
