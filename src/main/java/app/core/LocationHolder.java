/*
 * Holds a Location, null until assigned, and a CellInfo created with a null argument.
 */
package app.core;

import android.location.Location;

public final class LocationHolder {

  Location location;
  CellInfo helper;

  protected LocationHolder(LocationChangeDetector detector) {
    helper = new CellInfo(null);
  }
}
