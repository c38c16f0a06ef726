package com.brarofen.base.reflect;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls methods by name through reflection. Boxed arguments match primitive parameters; a method
 * that is missing, or that fails, gives null.
 */
public final class JavaCalls {

  private static final Map<Class<?>, Class<?>> PRIMITIVES = new HashMap<Class<?>, Class<?>>();

  static {
    PRIMITIVES.put(Boolean.class, boolean.class);
    PRIMITIVES.put(Byte.class, byte.class);
    PRIMITIVES.put(Character.class, char.class);
    PRIMITIVES.put(Short.class, short.class);
    PRIMITIVES.put(Integer.class, int.class);
    PRIMITIVES.put(Long.class, long.class);
    PRIMITIVES.put(Float.class, float.class);
    PRIMITIVES.put(Double.class, double.class);
  }

  private JavaCalls() {}

  /** Calls the target's method of that name that takes the args; its result, or null. */
  public static Object callMethod(Object target, String methodName, Object... args) {
    if (target == null) {
      return null;
    }
    if (args == null) {
      args = new Object[0];
    }
    Method method = findMethod(target.getClass(), methodName, args);
    if (method == null) {
      return null;
    }
    try {
      method.setAccessible(true);
      return method.invoke(target, args);
    } catch (Exception e) {
      return null;
    }
  }

  private static Method findMethod(Class<?> clazz, String name, Object[] args) {
    for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
      for (Method method : c.getDeclaredMethods()) {
        if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
          return method;
        }
      }
    }
    for (Method method : clazz.getMethods()) {
      if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
        return method;
      }
    }
    return null;
  }

  private static boolean accepts(Class<?>[] types, Object[] args) {
    if (types.length != args.length) {
      return false;
    }
    for (int i = 0; i < types.length; i++) {
      Object arg = args[i];
      if (arg == null) {
        if (types[i].isPrimitive()) {
          return false;
        }
      } else if (types[i].isPrimitive()) {
        if (PRIMITIVES.get(arg.getClass()) != types[i]) {
          return false;
        }
      } else if (!types[i].isInstance(arg)) {
        return false;
      }
    }
    return true;
  }
}
