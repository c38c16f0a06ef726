package com.aps;

import android.telephony.CellLocation;

import app.core.CellInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old AMap SDK's cell locator (com.aps.a): the cell state the phone listener
 * (app.core.CellStateListener) feeds it. The SDK reached its fields through static accessors; the
 * same names are kept: ___12 paused, ___10 cell location, ˊ current cell, ___9 neighbour cells,
 * ˊ(a) radio type (1 GSM, 2 CDMA), ___11 signal strength in dBm, ˋ the cell list.
 */
public class a {

  private boolean paused;
  private CellLocation cellLocation;
  private CellInfo currentCell;
  private final List<CellInfo> cells = new ArrayList<CellInfo>();
  private int radioType;
  private int signalDbm = -113;

  public a(int radioType) {
    this.radioType = radioType;
  }

  public static boolean ___12(a locator) {
    return locator.paused;
  }

  public static void ___10(a locator, CellLocation location) {
    locator.cellLocation = location;
  }

  public static void ___9(a locator, CellInfo cell) {
    if (cell != null && !locator.cells.contains(cell)) {
      locator.cells.add(cell);
    }
  }

  public static void ˊ(a locator, CellInfo cell) {
    locator.currentCell = cell;
  }

  public static int ˊ(a locator) {
    return locator.radioType;
  }

  public static void ˊ(a locator, int dbm) {
    locator.signalDbm = dbm;
  }

  public static void ___11(a locator, int dbm) {
    locator.signalDbm = dbm;
  }

  public static List<CellInfo> ˋ(a locator) {
    return locator.cells;
  }
}
