package com.brarofen.rpc.http.processor;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.brarofen.rpc.http.exception.ContentParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses a JSON body with Gson into T; T is read from the type arguments of the subclass.
 */
public class JsonProcessor<T> implements Processor<String, T> {

  private final Gson gson;

  public JsonProcessor(Gson gson) {
    this.gson = gson;
  }

  @Override
  public T process(String content) throws ContentParseException {
    try {
      return gson.fromJson(content, getType());
    } catch (JsonParseException e) {
      throw new ContentParseException(e.getMessage(), content);
    }
  }

  /** The type T as bound by the subclass chain (Object when left unbound). */
  protected Type getType() {
    Map<TypeVariable<?>, Type> bindings = new HashMap<TypeVariable<?>, Type>();
    Class<?> c = getClass();
    while (c != JsonProcessor.class) {
      Type superType = c.getGenericSuperclass();
      if (superType instanceof ParameterizedType) {
        ParameterizedType p = (ParameterizedType) superType;
        Class<?> raw = (Class<?>) p.getRawType();
        TypeVariable<?>[] vars = raw.getTypeParameters();
        Type[] args = p.getActualTypeArguments();
        for (int i = 0; i < vars.length; i++) {
          bindings.put(vars[i], resolve(args[i], bindings));
        }
        c = raw;
      } else {
        c = (Class<?>) superType;
      }
    }
    return resolve(JsonProcessor.class.getTypeParameters()[0], bindings);
  }

  private static Type resolve(Type type, Map<TypeVariable<?>, Type> bindings) {
    if (type instanceof TypeVariable) {
      Type bound = bindings.get(type);
      return bound == null ? Object.class : bound;
    }
    if (type instanceof ParameterizedType) {
      ParameterizedType p = (ParameterizedType) type;
      Type[] args = p.getActualTypeArguments().clone();
      for (int i = 0; i < args.length; i++) {
        args[i] = resolve(args[i], bindings);
      }
      return TypeToken.getParameterized(p.getRawType(), args).getType();
    }
    return type;
  }
}
