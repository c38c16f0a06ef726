package com.brarofen.musicx.ui.fragment;

import static com.brarofen.musicx.ui.fragment.SettingFragmentTest.open;
import static com.brarofen.musicx.ui.fragment.SettingFragmentTest.top;
import static com.brarofen.musicx.ui.fragment.SettingFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.brarofen.musicx.R;
import com.brarofen.musicx.manager.navigation.NavigationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.AppSettings;
import standin.StandInServer;

/** The tags page shows its sections' titles, stores the checked tags and uploads them. */
@RunWith(RobolectricTestRunner.class)
public class TagsSettingFragmentTest {

  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private static String headerText(View view) {
    while (view instanceof android.view.ViewGroup) {
      view = ((android.view.ViewGroup) view).getChildAt(0);
    }
    return ((android.widget.TextView) view).getText().toString();
  }

  @Test
  public void checkedTagsAreStoredAndUploaded() throws Exception {
    Activity activity = open(NavigationManager.PageName.TAGS_SETTING);
    android.widget.GridView grid = (android.widget.GridView) top(activity).getView()
        .findViewById(R.id.tags_gridView);
    grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    grid.layout(0, 0, 480, 4000);
    // 3 columns: row 0 is the language header, tags 0.. start at position 3, row 3 the style one.
    assertEquals("Language", headerText(grid.getChildAt(0)));
    assertEquals("Style", headerText(grid.getChildAt(9)));
    ((android.widget.ToggleButton) grid.getChildAt(3).findViewById(R.id.toggle_btn)).toggle();
    ((android.widget.ToggleButton) grid.getChildAt(12).findViewById(R.id.toggle_btn)).toggle();
    activity.getFragmentManager().popBackStackImmediate();
    assertEquals((1 << 0) | (1 << 4), AppSettings.getTagsFlag());
    waitFor(() -> !AppSettings.CheckerPrefs.isNeedUploadTagsSetting());
    assertEquals(java.util.Arrays.asList("chinese", "pop"), server.preferences().get(0));
    assertFalse(AppSettings.CheckerPrefs.isNeedUploadTagsSetting());
  }
}
