/*
 * Delivers a network lookup result into its owning tracker as the best fix, setting state 2 and
 * notifying listeners without passing through isBetterFix.
 */
package com.zalleria.helper.location;

import android.location.Location;

final class ProviderFetcher extends LocationFetcher {
	final LocationTracker owner;

	ProviderFetcher(LocationTracker owner,
			CellTowerCollector cellCollector,
			WifiCollector wifiCollector) {
		super(cellCollector, wifiCollector);
		this.owner = owner;
	}

	@Override
	public final void onLocation(Location location) {

		this.owner.state = 2;
		this.owner.lastLocation = location;
		this.owner.bestFix = location;
		this.owner.notifyListeners();
	}
}
