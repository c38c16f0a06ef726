package app.core;

import android.location.Location;
import android.net.wifi.ScanResult;
import android.telephony.CellLocation;

import java.util.List;

/**
 * Decides whether fresh wifi or cell scan data differs enough from the last collected one.
 */
public final class LocationSource {

	private static int wifiDistanceThreshold = 10; //10 meters
  private static int cellDistanceThreshold = 100; //100 meters

	//wifi match ratio, less than this value means does not equals
	private static float wifiMatchRatio = 0.5f;

	protected static void reset() {
	}

	protected WifiScanState wifiState = new WifiScanState(this);
	protected CellScanState cellState = new CellScanState(this);

  private WifiCellSource provider;

  protected LocationSource(WifiCellSource provider) {
    this.provider = provider;
  }

  protected static void setCellDistanceThreshold(int cellDistanceThreshold) {
    LocationSource.cellDistanceThreshold = cellDistanceThreshold;
  }

  protected static void setWifiDistanceThreshold(int wifiDistanceThreshold) {
    LocationSource.wifiDistanceThreshold = wifiDistanceThreshold;
  }

  /**
   * Only the second scan in the list is compared; with fewer than two scans this always returns
   * false.
   */
  protected final boolean isWifiChanged(Location location) {
    if (provider == null) {
      return false;
    }
    boolean isChanged = false;
    List<List<ScanResult>> list = provider.getWifiScans();
    List<ScanResult> collectList = null;
    if (list.size() >= 2) {
      collectList = list.get(1);
      if (wifiState.lastLocation == null && collectList != null) {
        //first use wifi
        isChanged = true;
      } else if (collectList != null && collectList.size() > 0) {
        // A move past wifiDistanceThreshold metres counts as changed without comparing BSSIDs.
        isChanged = location.distanceTo(wifiState.lastLocation) > wifiDistanceThreshold;
        if (!isChanged) {
          List<WifiBssid> list1 = wifiState.bssids;
          isChanged = !isWifiListEquals(collectList,list1,wifiMatchRatio);
        }
      }
    }
    // On change the stored BSSIDs are replaced with the compared scan, which becomes the next
    // baseline.
    if (isChanged) {
      wifiState.bssids.clear();
      for (int i = 0, size = collectList.size(); i < size; i++) {
        wifiState.bssids.add(new WifiBssid(collectList.get(i).BSSID));
      }
    }
    return isChanged;
  }

  //Judge WifiList equals or not through comparing whether the share of matching BSSIDs reaches the ratio.
  private boolean isWifiListEquals(List<ScanResult> scanResultList,List<WifiBssid> wifiBssidList,float ratio) {
    boolean ret = false;
    if (scanResultList != null && wifiBssidList != null) {
      if (scanResultList != null && wifiBssidList != null) {
        int size1 = scanResultList.size();
        int size2 = wifiBssidList.size();
        // The sum of both sizes: 4 new and 6 stored give 10, and at ratio 0.5 at least 3 matches
        // are needed, since 3 doubled is 6 and 6 >= 5.
        float totalSize = size1 + size2;
        if (size1 == 0 && size2 == 0) {
          ret = true;
        } else if (size1 == 0 || size2 == 0) {
          ret = false;
        } else {
          int matchCount = 0;
          for (int i = 0; i < size1; i++) {
            String bssid = scanResultList.get(i).BSSID;
            // Scan entries without a BSSID never match.
            if (bssid == null) {
              continue;
            }
            for (int j = 0;j < size2; j++) {
              String bssid1 = wifiBssidList.get(j).bssid;
              if (bssid.equals(bssid1)) {
                matchCount++;
                break;
              }
            }
          }
          //A match counts in both lists, so matchCount is doubled before comparing with the summed sizes.
          ret = matchCount<<1 >= totalSize*ratio;
        }
      }
    }
    return ret;
  }

  protected final boolean isCellChanged(Location location) {
    if (provider == null) {
      return false;
    }
    boolean isChanged = false;
    List<CellLocation> cellList = provider.getCellLocations();
    // Returns false rather than throwing when the provider has no cells or no location is given.
    if (cellList == null || location == null) {
      return false;
    }
    String cellListLog = "cell.list.size: " + cellList.size();
    CellInfo collectCell = null;
    if (cellList.size() >= 2) {
      collectCell = new CellInfo(cellList.get(1));
      if (cellState.lastLocation == null) {
        //first use cell
        isChanged = true;
      } else {
        // Beyond cellDistanceThreshold metres counts as changed; otherwise all five cell identity
        // fields must match.
        isChanged = location.distanceTo(cellState.lastLocation) > cellDistanceThreshold;
        if (!isChanged) {
          CellInfo curCell = cellState.cell;
          //CellIds equals?
          boolean equals = true;
          equals &= collectCell.mcc == curCell.mcc;
          equals &= collectCell.mnc == curCell.mnc;
          equals &= collectCell.lac == curCell.lac;
          equals &= collectCell.cid == curCell.cid;
          equals &= collectCell.type == curCell.type;
          isChanged = !equals;
        }
        cellListLog = "collect cell?: " + isChanged;
      }
    }
    if (isChanged) {
      // Only the cell is stored here; lastLocation is not updated in this method.
      cellState.cell = collectCell ;
    }
    return isChanged;
  }


}
