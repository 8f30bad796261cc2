/*
 * Runs the Android location providers with a network lookup as fallback, keeps the latest accepted
 * fix, and broadcasts state to its listeners. attachContext must come first; without a context,
 * start does nothing. State is 0 when idle, 1 while waiting for a fix, 2 once a fix exists, and -1
 * when neither gps nor network is enabled. Subclasses decide which fixes to accept in isBetterFix.
 * ProviderFetcher and TimeoutHandler write into or read this class's package fields.
 */
package com.zalleria.helper.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class LocationTracker implements LocationListener {
	/**
	 * US symbols keep a dot as the decimal separator in any locale; 121.4 formats as "121.400000".
	 */
	private static final NumberFormat coordFormat = new DecimalFormat(
			"#.000000", new DecimalFormatSymbols(Locale.US));
	public static int timeoutMs = 5000;
	public static int minAccuracy = 50;
	LocationFetcher fetcher;
	Location bestFix;
	Location lastLocation;
	int state = 0;
	/**
	 * Listeners are notified synchronously in the order they were added, and none is ever removed.
	 */
	private ArrayList<LocationCallback> listeners = new ArrayList();
	private TimeoutHandler timeoutHandler;
	private LocationManager locationManager;
	private CellTowerCollector cellCollector;
	private WifiCollector wifiCollector;
	private Context context;

	public final void attachContext(Context context) {
		this.context = context;
		// The collectors are created only once, so a later context does not replace them.
		if (this.cellCollector == null)
			this.cellCollector = new CellTowerCollector(this.context);
		if (this.wifiCollector == null)
			this.wifiCollector = new WifiCollector(this.context);
	}

	public final void addListener(LocationCallback listener) {
		this.listeners.add(listener);
	}

	public boolean start() {
		boolean bool = true;
		// An already running or context-less tracker reports success, so callers do not show the
		// provider dialog in that case.
		if ((this.state > 0) || (this.context == null))
			return bool;

		this.locationManager = ((LocationManager) this.context
				.getSystemService(Context.LOCATION_SERVICE));
		this.state = 1;
		List providers = this.locationManager.getProviders(bool);
		// Only enabled gps or network providers count; a list holding just other providers leads
		// to state -1.
		if ((providers == null)
				|| ((!providers.contains(LocationManager.GPS_PROVIDER)) && (!providers
						.contains(LocationManager.NETWORK_PROVIDER)))) {
			this.state = -1;
			notifyListeners();
			bool = false;
		} else {
			Iterator iterator = providers.iterator();
			while (iterator.hasNext()) {
				String provider = (String) iterator.next();
				// Every enabled provider, including any beyond gps and network, is asked for all
				// updates, with time and distance minimums of 0.
				this.locationManager.requestLocationUpdates(provider, 0L, 0.0F,
						this);
				// This branch always has a non-empty list, so the handler exists before the
				// delayed message is sent below.
				if (this.timeoutHandler == null)
					this.timeoutHandler = new TimeoutHandler(this);
			}
			// Each start makes a fresh fetcher built on the shared collectors.
			this.fetcher = new ProviderFetcher(this, this.cellCollector,
					this.wifiCollector);
			// Falls back to the cell/wifi lookup if no fix arrives in time
			this.timeoutHandler.sendEmptyMessageDelayed(1, timeoutMs);
		}
		return bool;
	}

	public abstract boolean isBetterFix(Location location);

	/**
	 * A running tracker, also one at -1 after its providers went off, is torn down, its fixes are
	 * cleared, and listeners get state 0. From the -1 of a failed start only the state is reset and
	 * listeners are told.
	 */
	public final void stop() {
		// These fields are all set only by a successful start, so this branch covers a tracker
		// that actually started.
		if ((this.fetcher != null) && (this.context != null)
				&& (this.locationManager != null)) {
			// The fetcher is cancelled before provider updates are removed, so no lookup is left
			// running after the tracker is torn down.
			this.fetcher.cancel();
			this.fetcher = null;
			this.locationManager.removeUpdates(this);
			this.locationManager = null;
			if (this.timeoutHandler != null) {
				this.timeoutHandler.removeMessages(1);
				this.timeoutHandler.removeMessages(6);
				this.timeoutHandler = null;
			}
			this.state = 0;
			this.bestFix = null;
			this.lastLocation = null;
			notifyListeners();
		} else if (this.state == -1) {
			this.state = 0;
			notifyListeners();
		}
	}

	public final Context getContext() {
		return this.context;
	}

	public final int getState() {
		return this.state;
	}

	public final Location getLastFix() {
		return this.bestFix;
	}

	public final String getLongitudeText() {
		// This fixed text is returned until the first fix arrives.
		String text = "121.400981";
		if (this.bestFix != null)
			text = coordFormat.format(this.bestFix.getLongitude());
		return text;
	}

	public final String getLatitudeText() {
		String text = "31.2219112";
		if (this.bestFix != null)
			text = coordFormat.format(this.bestFix.getLatitude());
		return text;
	}

	/**
	 * Each listener gets the current state and bestFix, which is null until a fix arrives.
	 */
	protected final void notifyListeners() {
		Iterator iterator = listeners.iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			LocationCallback listener = (LocationCallback) iterator
					.next();
			listener.onUpdate(this.state, this.bestFix);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		try {
			if (isBetterFix(location)) {
				// An accepted fix cancels the pending fallback, so the network lookup runs only
				// when no provider fix passes within timeoutMs. Every accepted fix replaces
				// bestFix.
				this.timeoutHandler.removeMessages(1);
				this.state = 2;
				this.lastLocation = location;
				this.bestFix = location;
				notifyListeners();
			}
		} catch (Exception ex) {
		}

	}

	@Override
	public void onProviderDisabled(String provider) {
		// The state becomes -1 only when neither gps nor network stays enabled, and listeners are not
		// notified here.
		List providers = this.locationManager.getProviders(true);
		if ((!providers.contains(LocationManager.GPS_PROVIDER)) && (!providers.contains(LocationManager.NETWORK_PROVIDER)))
			this.state = -1;
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Only a tracker in state 1 or 2 that still holds its manager resubscribes a provider when
		// it comes back.
		if ((this.state > 0) && (this.locationManager != null))
			this.locationManager.requestLocationUpdates(provider, 0L, 0.0F,
					this);
	}

	@Override
	public void onStatusChanged(String provider, int status,
			Bundle extras) {
	}
}
