package app.core;

import android.view.View;

/**
 * Told by a list adapter when it binds an item's view, so the item's show can be tracked.
 */
public interface CardShowCallback {
  void onBindView(View view, long itemId);
}
