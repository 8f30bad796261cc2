/*
 * Gathers the serving cell and its neighbouring cells from the telephony service as JSON objects
 * for the network location request. The constructor parses the operator codes once, and every
 * object built afterwards reuses them. collectCellTowers puts the neighbours first and the serving
 * cell last, and swallows errors so that callers always get an array.
 */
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

public final class CellTowerCollector {
	private TelephonyManager telephonyManager;
	private int mobileCountryCode;
	private int mobileNetworkCode;

	public CellTowerCollector(Context context) {
		this.telephonyManager = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE));
		// The operator string is split after its third character, so "12345" gives country code
		// 123 and network code 45. If parsing throws, the code that failed stays 0; for example
		// "123" keeps 123 and leaves the network code at 0.
		String operator = this.telephonyManager.getNetworkOperator();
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
	private JSONObject cellToJson(CellLocation cell) {
		JSONObject json = new JSONObject();
		try {
			json.put("mobile_country_code", this.mobileCountryCode);
			json.put("mobile_network_code", this.mobileNetworkCode);
			json.put("age", 0);

			if (cell != null)

			{
				// GSM locations expose id and area code through getters. CDMA locations give the
				// base station id as cell id and the network id as area code.
				if ((cell instanceof GsmCellLocation)) {
					GsmCellLocation gsmCell = (GsmCellLocation) cell;
					json.put("cell_id", gsmCell.getCid());
					json.put("location_area_code",
							gsmCell.getLac());
				} else if ((cell instanceof CdmaCellLocation)) {
					CdmaCellLocation cdmaCell = (CdmaCellLocation) cell;
					json.put("cell_id", cdmaCell.getBaseStationId());
					json.put("location_area_code",
							cdmaCell.getNetworkId());
				}
			}

		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * Each neighbour carries the same operator codes as the serving cell, plus its RSSI as
	 * signal_strength.
	 */
	private JSONObject neighborToJson(NeighboringCellInfo neighbor) {
		JSONObject json = new JSONObject();
		try {
			json.put("cell_id", neighbor.getCid());
			try {
				// getLac is looked up by reflection, and the area code is left out whenever the
				// lookup or the invoke throws.
				Method getLac = NeighboringCellInfo.class
						.getDeclaredMethod("getLac");
				json.put("location_area_code", getLac
						.invoke(neighbor));
			} catch (Exception e) {
			}
			json.put("mobile_country_code", this.mobileCountryCode);
			json.put("mobile_network_code", this.mobileNetworkCode);
			json.put("age", 0);
			json.put("signal_strength", neighbor.getRssi());

		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * If any telephony call throws, collection stops there and the array built so far is returned,
	 * which can be empty.
	 */
	public final JSONArray collectCellTowers() {
		JSONArray towers = new JSONArray();
		try {
			Iterator iterator = this.telephonyManager
					.getNeighboringCellInfo().iterator();

			while (iterator.hasNext()) {
				NeighboringCellInfo neighbor = (NeighboringCellInfo) iterator
						.next();
				JSONObject neighborJson = neighborToJson(neighbor);
				if (neighborJson == null)
					continue;
				towers.put(neighborJson);
			}

			// The serving cell is added after all neighbours, so it is always the last element
			// whenever it is present.
			JSONObject cellJson = cellToJson(this.telephonyManager
					.getCellLocation());
			if (cellJson != null)
				towers.put(cellJson);

		} catch (Exception e) {
		}
		return towers;
	}
}
