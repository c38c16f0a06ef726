/*
 * Holds an untyped list of scan items, starting empty, and a location that starts null.
 */
package app.core;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class WifiScanState {
    List items = new ArrayList();
    Location location;
    protected WifiScanState(LocationSource locationSource) {}
}
