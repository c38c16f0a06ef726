package com.brarofen.musicx.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.brarofen.musicx.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DotIndicatorTest {

  @Test
  public void dotsTakeTheirSizeFromResourcesAndOneIsSelected() {
    DotIndicator indicator = new DotIndicator(RuntimeEnvironment.getApplication());
    indicator.setDotsCount(3);
    assertEquals(3, indicator.getChildCount());
    int size = RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(R.dimen.dot_indicator_size);
    assertTrue(size > 0);
    assertEquals(size, indicator.getChildAt(0).getLayoutParams().width);
    assertTrue(((ImageView) indicator.getChildAt(0)).getDrawable() != null);

    indicator.setSelectedDot(1);
    assertFalse(indicator.getChildAt(0).isSelected());
    assertTrue(indicator.getChildAt(1).isSelected());
    indicator.setSelectedDot(5);
    assertFalse(indicator.getChildAt(1).isSelected());
  }
}
