/*
 * Forwards telephony callbacks to the com.aps.a instance given at construction, passing it the
 * cell location, cell info, and a dBm value worked out from each signal update. Every callback
 * catches any Throwable and only prints it, so a failure inside com.aps.a never reaches the
 * telephony framework.
 */
package app.core;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

public class CellStateListener extends PhoneStateListener
{
  final com.aps.a locator;

  public CellStateListener(com.aps.a locator)
  {
    this.locator = locator;
  }

  @Override
  public void onCellLocationChanged(CellLocation location)
  {
    if (location == null) {
      return;
    }
    try {
      // When com.aps.a.___12 returns true for this locator, the new location is dropped and
      // neither cell-info call below is made.
      if (com.aps.a.___12(this.locator)) {
        return;
      }
      com.aps.a.___10(this.locator, location);
      // CellUtils.getCellInfo() is called once for each of the two calls, so each call gets its
      // own result.
      com.aps.a.___9(this.locator, CellUtils.getCellInfo());
      com.aps.a.ˊ(this.locator, CellUtils.getCellInfo());
    } catch (Throwable tr) {
      tr.printStackTrace();
    }
  }

  @Override
  public void onSignalStrengthChanged(int asu) {
    try {
      int dbm = -113;

      switch (com.aps.a.ˊ(this.locator)) {
        case 1:
          dbm = CellUtils.asuToDbm(asu);
          break;
        case 2:
          dbm = CellUtils.asuToDbm(asu);
          break;
        default:
          dbm = -113;
      }

      com.aps.a.___11(this.locator, dbm);
    } catch (Throwable tr) {
      tr.printStackTrace();
    }
  }

  @Override
  public void onSignalStrengthsChanged(SignalStrength signalStrength) {
    try {
      int dbm = -113;

      // Mode 1 converts the GSM asu reading through CellUtils.asuToDbm, while mode 2 takes the
      // CDMA value, which is already in dBm. Any other mode reports -113.
      switch (com.aps.a.ˊ(this.locator)) {
        case 1:
          dbm = CellUtils.asuToDbm(signalStrength.getGsmSignalStrength());
          break;
        case 2:
          dbm = signalStrength.getCdmaDbm();
          break;
        default:
          dbm = -113;
      }

      com.aps.a.___11(this.locator, dbm);
    } catch (Throwable tr) {
      tr.printStackTrace();
    }
  }

  @Override
  public void onServiceStateChanged(ServiceState serviceState) {
    try {
      // Only state 1 (ServiceState.STATE_OUT_OF_SERVICE) acts: it clears the collection returned
      // by com.aps.a.ˋ and passes the same -113 fallback used by the signal callbacks. Every other
      // state does nothing.
      switch (serviceState.getState()) {
        case 1:
          com.aps.a.ˋ(this.locator).clear();
          com.aps.a.ˊ(this.locator, -113);
      }
    }
    catch (Throwable tr)
    {
      tr.printStackTrace();
    }
  }
}
