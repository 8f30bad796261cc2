/*
 * Turns the most recent wifi scan results into JSON objects for the network lookup request. When
 * wifi is disabled, it returns an empty array. Any exception yields null instead, and that null
 * reaches slot 1 of LocationFetcher's request array.
 */
package com.zalleria.helper.location;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WifiCollector {
	private WifiManager wifiManager;

	public WifiCollector(Context context) {
		this.wifiManager = ((WifiManager) context
				.getSystemService(Context.WIFI_SERVICE));
	}

	/**
	 * Each access point is written with its BSSID, signal level and SSID, with age fixed at 0.
	 */
	private static JSONObject scanToJson(ScanResult scan) {
		JSONObject json = new JSONObject();
		try {
			json.put("mac_address", scan.BSSID);
			json.put("signal_strength", scan.level);
			json.put("ssid", scan.SSID);
			json.put("age", 0);

		} catch (Exception e) {
		}
		return json;
	}

	public final JSONArray collectWifiTowers() {
		JSONArray towers;
		try {
			towers = new JSONArray();
			// getScanResults returns results already held by the system; no new scan is started
			// here.
			Iterator iterator = ((!this.wifiManager.isWifiEnabled()) ? Collections
					.emptyList() : this.wifiManager
					.getScanResults()).iterator();

			while (iterator.hasNext()) {
				ScanResult scan = (ScanResult) iterator.next();
				JSONObject json = scanToJson(scan);
				if (json == null)
					continue;
				towers.put(json);
			}
		} catch (Exception ex) {
			// Discarding partial results means callers get either a complete list or null.
			towers = null;
		}
		return towers;
	}
}
