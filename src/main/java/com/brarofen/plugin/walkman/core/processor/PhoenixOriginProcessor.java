package com.brarofen.plugin.walkman.core.processor;

public class PhoenixOriginProcessor {

  static class PlayInfo implements Comparable<Object> {
    public int priority;

    @Override
    public int compareTo(Object another) {
      // Throws ClassCastException if another is not a PlayInfo.
      return comparePriority((PlayInfo) another);
    }

    /**
     * Compares by priority: a higher priority sorts first, and a null info sorts last.
     */
    public int comparePriority(PlayInfo another) {
      if (another == null) {
        return -1;
      }
      if (priority == another.priority) {
        return 0;
      }
      // Returning -1 for the higher priority puts it first in an ascending sort, for example 5
      // before 3.
      return priority > another.priority ? -1 : 1;
    }

  }

}
