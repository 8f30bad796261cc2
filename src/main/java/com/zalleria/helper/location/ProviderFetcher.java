package com.zalleria.helper.location;

import android.location.Location;

/**
 * A lookup result is applied like a provider fix, without passing through isBetterFix: state 2,
 * both fix fields set, listeners notified.
 */
final class ProviderFetcher extends LocationFetcher {
	final LocationTracker owner;

	ProviderFetcher(LocationTracker paramLocationTracker,
			CellTowerCollector paramCellTowerCollector,
			WifiCollector paramWifiCollector) {
		super(paramCellTowerCollector, paramWifiCollector);
		this.owner = paramLocationTracker;
	}

	@Override
	public final void onLocation(Location paramLocation) {

		this.owner.state = 2;
		this.owner.lastLocation = paramLocation;
		this.owner.bestFix = paramLocation;
		this.owner.notifyListeners();
	}
}
