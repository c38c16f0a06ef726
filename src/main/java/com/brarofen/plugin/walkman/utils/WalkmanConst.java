/*
 * Declares a constants holder with a private constructor and no constants defined.
 */
package com.brarofen.plugin.walkman.utils;

public class WalkmanConst {
  
  private WalkmanConst() {}
  
}
