package com.brarofen.logv3.toolkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import app.core.DropDownAnchor;

/**
 * The list shown in a popup window; it knows the view the popup drops down from, so logging
 * can place the popup's items under that anchor.
 */
public class DropDownListView extends ListView {

  private DropDownAnchor anchor;

  public DropDownListView(Context context) {
    super(context);
  }

  public DropDownListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAnchorView(View anchorView) {
    anchor = anchorView == null ? null : new DropDownAnchor(anchorView);
  }

  public DropDownAnchor getAnchor() {
    return anchor;
  }
}
