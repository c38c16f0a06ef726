/*
 * A dialog click handler that makes the chosen source current. The clicked index picks from
 * srcUrls and updates both currentSrcIndex and PAGE_URL, then the dialog closes.
 */
package app.core;

import android.content.DialogInterface;

import com.brarofen.p4.webdownload.WebDownloadVideoActivity;

public class SourceSelectListener implements DialogInterface.OnClickListener
{

  final WebDownloadVideoActivity activity;

  public SourceSelectListener( WebDownloadVideoActivity activity )
  {
    this.activity = activity;

  }

  @Override
  public void onClick( DialogInterface dialog, int which )
  {
    activity.currentSrcIndex = which;
    // The index must be within srcUrls, or the array access throws.
    activity.PAGE_URL = activity.srcUrls[activity.currentSrcIndex];
    dialog.dismiss();

  }

}
