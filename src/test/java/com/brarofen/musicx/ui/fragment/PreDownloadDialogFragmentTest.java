package com.brarofen.musicx.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.brarofen.musicx.R;
import com.brarofen.musicx.ui.OksActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.core.AppSettings;
import standin.StandInServer;

/** The pre-download prompt, opened by its deep link; "open" and "reject". */
@RunWith(RobolectricTestRunner.class)
public class PreDownloadDialogFragmentTest {

  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private static PreDownloadDialogFragment open() {
    Intent intent = new Intent(Intent.ACTION_VIEW,
        Uri.parse("musicx://oakenshield/pre_download_dialog"));
    Activity activity = Robolectric.buildActivity(OksActivity.class, intent).setup().get();
    ShadowLooper.idleMainLooper();
    for (Fragment fragment : activity.getFragmentManager().getFragments()) {
      if (fragment instanceof PreDownloadDialogFragment) {
        return (PreDownloadDialogFragment) fragment;
      }
    }
    throw new AssertionError("no prompt");
  }

  @Test
  public void openEnablesPreDownloadDueNowAndRejectDisablesIt() {
    PreDownloadDialogFragment prompt = open();
    assertEquals(prompt.getString(R.string.music_offline_dialog_title),
        ((TextView) prompt.getView().findViewById(R.id.phoenix_alert_dialog_alertTitle)).getText()
            .toString());
    Activity activity = prompt.getActivity();
    prompt.getView().findViewById(R.id.phoenix_alert_dialog_positiveButton).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(AppSettings.DownloadSetting.isPreDownloadEnabled());
    long since = System.currentTimeMillis() - AppSettings.DownloadSetting.getLastCheckPreDownloadTime();
    assertTrue(since >= DateUtils.DAY_IN_MILLIS && since < DateUtils.DAY_IN_MILLIS + 60000);
    assertFalse(prompt.isAdded());
    // The prompt stood alone in its activity, which closes with it.
    assertTrue(activity.isFinishing());

    prompt = open();
    activity = prompt.getActivity();
    prompt.getView().findViewById(R.id.phoenix_alert_dialog_negativeButton).performClick();
    ShadowLooper.idleMainLooper();
    assertFalse(AppSettings.DownloadSetting.isPreDownloadEnabled());
    assertFalse(prompt.isAdded());
  }
}
