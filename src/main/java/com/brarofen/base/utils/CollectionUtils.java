package com.brarofen.base.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Null-safe helpers for collections.
 */
public final class CollectionUtils {

  private CollectionUtils() {}

  public static boolean isEmpty(Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }

  /** A new list holding the same elements; null for null. */
  public static <T> List<T> copyFrom(List<T> list) {
    return list == null ? null : new ArrayList<T>(list);
  }

  /**
   * True if both lists hold, in order, elements the comparator finds equal (compare == 0). Two
   * nulls are equal; a null and a list are not.
   */
  public static <T> boolean equals(List<T> a, List<T> b, Comparator<? super T> comparator) {
    if (a == b) {
      return true;
    }
    if (a == null || b == null || a.size() != b.size()) {
      return false;
    }
    for (int i = 0; i < a.size(); i++) {
      if (comparator.compare(a.get(i), b.get(i)) != 0) {
        return false;
      }
    }
    return true;
  }
}
