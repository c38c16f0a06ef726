package app.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.view.WebTitleView;

/**
 * The browse button: opens the page shown in the web title in a browser.
 */
public class WebTitleClickListener implements View.OnClickListener {
  final WebTitleView view;

  public WebTitleClickListener(WebTitleView view) {
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    OksApp.getLogManager().logClick(v);
    CharSequence url = WebTitleView.getAddressText(view).getText();
    if (TextUtils.isEmpty(url)) {
      return;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      v.getContext().startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
