/*
 * Copies the ids of a phone's current cell from an Android CellLocation: the cell id and area code
 * for GSM, or the base station, network and system ids for CDMA.
 */
package app.core;

import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

public final class CellInfo {
	/**
	 * Integer.MAX_VALUE marks an id the location did not supply; a null or other location type
	 * leaves all five at it.
	 */
	int systemId = 0x7fffffff;
	int networkId = 0x7fffffff;
	int baseStationId = 0x7fffffff;
	int lac = 0x7fffffff;
	int cid = 0x7fffffff;

	CellInfo(CellLocation location) {
		if (location != null) {
			if (location instanceof GsmCellLocation) {
				GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
				cid = gsmCellLocation.getCid();
				lac = gsmCellLocation.getLac();
			} else if (location instanceof CdmaCellLocation) {
				CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
				baseStationId = cdmaCellLocation.getBaseStationId();
				networkId = cdmaCellLocation.getNetworkId();
				systemId = cdmaCellLocation.getSystemId();
			}
		}
	}
}
