/*
 * Reuses the base dialog to ask about offline music: after the base view is built it replaces the
 * title, message and the negative and positive buttons with fixed strings and PreDownload
 * listeners, then logs the view under its own page segment.
 */
package com.brarofen.musicx.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.log.ui.LogPageUriSegment;

import app.core.PreDownloadCancelListener;
import app.core.PreDownloadConfirmListener;

public class PreDownloadDialogFragment extends OksDialogFragment
{
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // The view already exists here, so these setters write to the views directly and the listeners
    // replace any broadcast listeners built from arguments.
    setTitle(getString(R.string.music_offline_dialog_title));
    setMessage(getString(R.string.music_offline_dialog_msg));
    setNegativeButton(getString(R.string.music_offline_dialog_reject), new PreDownloadCancelListener(this));
    setPositiveButton(getString(R.string.music_offline_dialog_open), new PreDownloadConfirmListener(this));
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    OksApp.getLogManager().logView(getView(), LogPageUriSegment.PRE_DOWNLOAD.getSegment());
  }
}
