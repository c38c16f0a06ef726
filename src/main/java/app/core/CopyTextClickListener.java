/*
 * Dialog button handler that copies the text given at construction to the clipboard through
 * ClipboardUtil, whichever button was pressed; the fragment is kept alongside it.
 */
package app.core;

import android.content.DialogInterface;

import com.brarofen.base.utils.ClipboardUtil;
import com.brarofen.musicx.ui.fragment.DebugFragment;

public class CopyTextClickListener implements DialogInterface.OnClickListener {

  final DebugFragment fragment;
  final String text;

  public CopyTextClickListener(DebugFragment fragment, String text) {
    this.fragment = fragment;
    this.text = text;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ClipboardUtil.copyText(text);
  }
}
