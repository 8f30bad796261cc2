package com.zalleria.helper.location;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the cell tower list for the lookup request, with the neighbouring cells first and the
 * serving cell last.
 */
public final class CellTowerCollector {
	private TelephonyManager telephonyManager;
	private int mobileCountryCode;
	private int mobileNetworkCode;

	public CellTowerCollector(Context paramContext) {
		this.telephonyManager = ((TelephonyManager) paramContext
				.getSystemService(Context.TELEPHONY_SERVICE));
		String operator = this.telephonyManager.getNetworkOperator();
		// The operator string is the country code followed by the network code, so "46000" gives
		// 460 and 0. If the string is shorter or not numeric, parsing throws and both codes stay
		// 0.
		try {
			this.mobileCountryCode = Integer.parseInt(operator
					.substring(0, 3));
			this.mobileNetworkCode = Integer.parseInt(operator
					.substring(3, operator.length()));
		} catch (Exception e) {
		}
	}

	/**
	 * The codes and age are always written, while cell id and area code are written only when a
	 * GSM or CDMA location is given.
	 */
	private JSONObject cellToJson(CellLocation paramCellLocation) {
		JSONObject localJSONObject = new JSONObject();
		try {
			localJSONObject.put("mobile_country_code", this.mobileCountryCode);
			localJSONObject.put("mobile_network_code", this.mobileNetworkCode);
			localJSONObject.put("age", 0);

			if (paramCellLocation != null)

			{
				// GSM locations expose id and area code through getters. CDMA locations give the
				// base station id as cell id and the network id as area code.
				if ((paramCellLocation instanceof GsmCellLocation)) {
					GsmCellLocation localGsmCellLocation = (GsmCellLocation) paramCellLocation;
					localJSONObject.put("cell_id", localGsmCellLocation.getCid());
					localJSONObject.put("location_area_code",
							localGsmCellLocation.getLac());
				} else if ((paramCellLocation instanceof CdmaCellLocation)) {
					CdmaCellLocation localCdmaCellLocation = (CdmaCellLocation) paramCellLocation;
					localJSONObject.put("cell_id", localCdmaCellLocation.getBaseStationId());
					localJSONObject.put("location_area_code",
							localCdmaCellLocation.getNetworkId());
				}
			}

		} catch (Exception localException) {
		}
		return localJSONObject;
	}

	/**
	 * The area code comes from getLac through reflection. If that call fails, only that key is
	 * left out and the other fields are still written.
	 */
	private JSONObject neighborToJson(NeighboringCellInfo paramNeighboringCellInfo) {
		JSONObject localJSONObject = new JSONObject();
		try {
			localJSONObject.put("cell_id", paramNeighboringCellInfo.getCid());
			try {
				Method getLac = NeighboringCellInfo.class
						.getDeclaredMethod("getLac");
				localJSONObject.put("location_area_code", getLac
						.invoke(paramNeighboringCellInfo));
			} catch (Exception e) {
			}
			localJSONObject.put("mobile_country_code", this.mobileCountryCode);
			localJSONObject.put("mobile_network_code", this.mobileNetworkCode);
			localJSONObject.put("age", 0);
			localJSONObject.put("signal_strength", paramNeighboringCellInfo.getRssi());

		} catch (Exception localException) {
		}
		return localJSONObject;
	}

	/**
	 * If a telephony call throws, collection stops and whatever was added so far is returned,
	 * which may be an empty array.
	 */
	public final JSONArray collectCellTowers() {
		JSONArray localJSONArray = new JSONArray();
		try {
			Iterator localIterator = this.telephonyManager
					.getNeighboringCellInfo().iterator();

			while (localIterator.hasNext()) {
				NeighboringCellInfo localNeighboringCellInfo = (NeighboringCellInfo) localIterator
						.next();
				JSONObject localJSONObject2 = neighborToJson(localNeighboringCellInfo);
				if (localJSONObject2 == null)
					continue;
				localJSONArray.put(localJSONObject2);
			}

			JSONObject localJSONObject1 = cellToJson(this.telephonyManager
					.getCellLocation());
			if (localJSONObject1 != null)
				localJSONArray.put(localJSONObject1);

		} catch (Exception localException) {
		}
		return localJSONArray;
	}
}
