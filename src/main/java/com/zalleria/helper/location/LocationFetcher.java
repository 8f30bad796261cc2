/*
 * Network-based fallback lookup. start collects cell and wifi data synchronously on the calling
 * thread and then runs a GeoLookupTask with it. Subclasses receive the resulting fix through
 * onLocation. Each start makes a new task, and cancel reaches only the latest one.
 */
package com.zalleria.helper.location;

import android.location.Location;

import com.zalleria.net.SimpleJsonTask;

import org.json.JSONArray;

public abstract class LocationFetcher {
	private GeoLookupTask lookupTask;
	/**
	 * The same two-slot array is reused on every start: slot 0 holds cells and slot 1 holds wifi.
	 */
	private JSONArray[] requestData = new JSONArray[2];
	private CellTowerCollector cellCollector;
	private WifiCollector wifiCollector;
	Location lastLocation;

	public LocationFetcher(CellTowerCollector cellCollector,
			WifiCollector wifiCollector) {
		this.cellCollector = cellCollector;
		this.wifiCollector = wifiCollector;
	}

	public final void start() {
		this.lookupTask = new GeoLookupTask(this);
		this.requestData[0] = this.cellCollector.collectCellTowers();
		this.requestData[1] = this.wifiCollector.collectWifiTowers();
		this.lookupTask.execute(this.requestData);
	}

	public abstract void onLocation(Location location);

	public final void cancel() {
		SimpleJsonTask.cancelTask(this.lookupTask);
	}
}
