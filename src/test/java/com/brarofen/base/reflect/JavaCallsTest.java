package com.brarofen.base.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class JavaCallsTest {

  static class Settings {
    boolean requiresGesture = true;

    void setMediaPlaybackRequiresUserGesture(boolean value) {
      requiresGesture = value;
    }

    int add(int a, long b) {
      return (int) (a + b);
    }

    void fail() {
      throw new IllegalStateException();
    }
  }

  @Test
  public void boxedArgumentsReachPrimitiveParametersAndFailuresGiveNull() {
    Settings settings = new Settings();
    JavaCalls.callMethod(settings, "setMediaPlaybackRequiresUserGesture", false);
    assertFalse(settings.requiresGesture);
    assertEquals(5, JavaCalls.callMethod(settings, "add", 2, 3L));

    assertNull(JavaCalls.callMethod(settings, "add", 2, 3));
    assertNull(JavaCalls.callMethod(settings, "noSuchMethod"));
    assertNull(JavaCalls.callMethod(settings, "fail"));
  }
}
