package com.brarofen.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

/**
 * Puts shortcuts on the home screen.
 */
public final class ShortcutUtils {

  /** Told when a shortcut has been requested. */
  public interface ActionListener {
    void onSuccess();
  }

  private static final String ACTION_INSTALL_SHORTCUT =
      "com.android.launcher.action.INSTALL_SHORTCUT";

  private ShortcutUtils() {}

  /** Asks the launcher for a shortcut with the name and icon that starts the intent. */
  public static void addShortcut(Context context, String name, int iconResId, Intent intent) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      ShortcutManager manager = context.getSystemService(ShortcutManager.class);
      if (intent.getAction() == null) {
        intent.setAction(Intent.ACTION_VIEW);
      }
      ShortcutInfo info = new ShortcutInfo.Builder(context, name)
          .setShortLabel(name)
          .setIcon(Icon.createWithResource(context, iconResId))
          .setIntent(intent)
          .build();
      if (manager != null && manager.isRequestPinShortcutSupported()) {
        manager.requestPinShortcut(info, null);
      }
      return;
    }
    Intent request = new Intent(ACTION_INSTALL_SHORTCUT);
    request.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
    request.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
    request.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
        Intent.ShortcutIconResource.fromContext(context, iconResId));
    request.putExtra("duplicate", false);
    context.sendBroadcast(request);
  }
}
