package com.brarofen.udid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UDIDUtilTest {

  /** Forgets the in-memory id, as a new process start does. */
  private static void restart() throws Exception {
    Field field = UDIDUtil.class.getDeclaredField("udid");
    field.setAccessible(true);
    field.set(null, null);
  }

  @Test
  public void idIsMadeOnceAndKeptAcrossCallsAndRestarts() throws Exception {
    restart();
    Context context = RuntimeEnvironment.getApplication();
    String first = UDIDUtil.getUDID(context);
    assertTrue(first.length() >= 16);
    assertEquals(first, UDIDUtil.getUDID(context));
    restart();
    assertEquals(first, UDIDUtil.getUDID(context));
    // A later init does not replace the stored id.
    restart();
    UDIDUtil.init(context, "other");
    assertEquals(first, UDIDUtil.getUDID(context));
  }

  @Test
  public void initOnAFreshInstallKeepsTheGivenId() throws Exception {
    restart();
    UDIDUtil.init(RuntimeEnvironment.getApplication(), "given-id");
    restart();
    assertEquals("given-id", UDIDUtil.getUDID(RuntimeEnvironment.getApplication()));
  }
}
