/*
 * Floating title bar for a web page that shows an address, wires a browse button to a click
 * listener and logs it as a redirect button. It fades itself in or out from an alpha supplied by
 * the caller.
 */
package com.brarofen.musicx.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.musicx.R;

import app.core.ViewLogHelper;
import app.core.WebTitleClickListener;

/**
 * Web顶部浮动TitleView
 */
public class WebTitleView extends FrameLayout {

  private TextView addressText;

  public static TextView getAddressText(WebTitleView view) {
    // Static accessor so helper classes can reach the private address text.
    return view.addressText;
  }

  public WebTitleView(Context context) {
    super(context);
  }

  public WebTitleView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public WebTitleView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    addressText = (TextView) findViewById(R.id.address_text);
    View browseButton = findViewById(R.id.btn_browse);
    browseButton.setOnClickListener(new WebTitleClickListener(this));
    ViewLogHelper.logElement(browseButton, ViewLogPackage.Element.BUTTON, ViewLogPackage.Action.REDIRECT, "browse");
  }

  public void setUrl(CharSequence url) {
    // onFinishInflate must have run first, since addressText is looked up there.
    this.addressText.setText(url);
  }

  public void applyFade(float renderingAlpha) {
    // Below 0.5 the bar is hidden; from 0.5 to 1 its alpha runs from 0 to 1, so 0.75 gives 0.5.
    if (renderingAlpha < 0.5) {
      this.setVisibility(View.INVISIBLE);
    } else {
      this.setVisibility(View.VISIBLE);
      this.setAlpha((renderingAlpha - 0.5f) * 2);
    }
  }
}
