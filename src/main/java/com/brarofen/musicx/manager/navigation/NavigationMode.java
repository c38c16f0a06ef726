/*
 * Chooses whether showPage reuses a page already on the back stack.
 */
package com.brarofen.musicx.manager.navigation;

public enum NavigationMode {
  STANDARD,
  CLEAR_TOP
}
