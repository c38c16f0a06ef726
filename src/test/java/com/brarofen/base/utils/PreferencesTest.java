package com.brarofen.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesTest {

  static class Saved {
    int index;
    String mode;
    List<Long> ids;
  }

  @Test
  public void objectsAndValuesPersistInTheNamedFileAndBadDataGivesTheDefault() {
    Context context = RuntimeEnvironment.getApplication();
    Preferences preferences = Preferences.getById(context, "pref_test");
    Saved saved = new Saved();
    saved.index = 3;
    saved.mode = "RANDOM";
    saved.ids = Arrays.asList(7L, 9L);
    SharePrefSubmitor.submit(preferences.edit().putObject("key_data", saved).putInt("n", 2));
    ShadowLooper.idleMainLooper();

    // The file holds the data, so a reader of the plain SharedPreferences sees it too.
    assertEquals(2, context.getSharedPreferences("pref_test", Context.MODE_PRIVATE).getInt("n", 0));
    Saved read = Preferences.getById(context, "pref_test").getObject("key_data", Saved.class, null);
    assertEquals(3, read.index);
    assertEquals("RANDOM", read.mode);
    assertEquals(Arrays.asList(7L, 9L), read.ids);

    Saved fallback = new Saved();
    assertSame(fallback, preferences.getObject("missing", Saved.class, fallback));
    SharePrefSubmitor.submit(preferences.edit().putString("key_data", "{not json"));
    assertSame(fallback, preferences.getObject("key_data", Saved.class, fallback));
  }
}
