package com.zalleria.helper.location;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the wifi list for the lookup request from the latest scan results.
 */
public final class WifiCollector {
	private WifiManager wifiManager;

	public WifiCollector(Context paramContext) {
		this.wifiManager = ((WifiManager) paramContext
				.getSystemService(Context.WIFI_SERVICE));
	}

	/**
	 * The signal level, SSID and BSSID are taken from the scan as they are, and age is always 0.
	 */
	private static JSONObject scanToJson(ScanResult paramScanResult) {
		JSONObject localJSONObject = new JSONObject();
		try {
			localJSONObject.put("mac_address", paramScanResult.BSSID);
			localJSONObject.put("signal_strength", paramScanResult.level);
			localJSONObject.put("ssid", paramScanResult.SSID);
			localJSONObject.put("age", 0);

		} catch (Exception localException) {
		}
		return localJSONObject;
	}

	/**
	 * With wifi off, the result is an empty array. If reading the scan results throws, the result
	 * is null rather than a partial list.
	 */
	public final JSONArray collectWifiTowers() {
		JSONArray localJSONArray;
		try {
			localJSONArray = new JSONArray();
			Iterator localIterator = ((!this.wifiManager.isWifiEnabled()) ? Collections
					.emptyList() : this.wifiManager
					.getScanResults()).iterator();

			while (localIterator.hasNext()) {
				ScanResult localScanResult = (ScanResult) localIterator.next();
				JSONObject localJSONObject = scanToJson(localScanResult);
				if (localJSONObject == null)
					continue;
				localJSONArray.put(localJSONObject);
			}
		} catch (Exception ex) {
			localJSONArray = null;
		}
		return localJSONArray;
	}
}
