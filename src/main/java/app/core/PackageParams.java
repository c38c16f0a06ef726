package app.core;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Flattens a wire message into event params: each set field by its name, nested messages
 * flattened into the same map.
 */
public class PackageParams {

  public static Map<String, String> toMap(Message message) {
    Map<String, String> map = new HashMap<String, String>();
    putFields(message, map);
    return map;
  }

  private static void putFields(Message message, Map<String, String> map) {
    if (message == null) {
      return;
    }
    for (Field field : message.getClass().getFields()) {
      if (field.getAnnotation(ProtoField.class) == null) {
        continue;
      }
      Object value;
      try {
        value = field.get(message);
      } catch (IllegalAccessException e) {
        continue;
      }
      if (value instanceof Message) {
        putFields((Message) value, map);
      } else if (value != null) {
        map.put(field.getName(), String.valueOf(value));
      }
    }
  }
}
