package app.core;

import android.view.View;

/**
 * The view a popup list drops down from.
 */
public class DropDownAnchor {
  private final View view;

  public DropDownAnchor(View view) {
    this.view = view;
  }

  public View getView() {
    return view;
  }
}
