/*
 * Process-wide singleton that keeps the tracker running while activities are registered.
 * Registering starts an idle tracker, and unregistering the last activity schedules a stop through
 * StopHandler. Tracker updates are fanned out to registered BaseActivity instances. Its public
 * static fields are tuning limits that ActiveLocationTracker reads.
 */
package com.zalleria.helper.location;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;

import com.zalleria.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class LocationManager implements LocationCallback {
	private static LocationManager instance;
	/**
	 * 300000 ms is five minutes; fixes older than this are refused during start.
	 */
	public static long staleMillis = 300000L;
	/**
	 * Any value of 10000 or more turns off the accuracy filter in ActiveLocationTracker.
	 */
	public static int maxAccuracy = 10000;
	public static int idleSeconds = 600;
	public static int stopDelayMillis = 60000;
	private final ArrayList<Activity> activities = new ArrayList();
	LocationTracker tracker = new ActiveLocationTracker(this);

	Handler stopHandler;

	private LocationManager() {
		this.tracker.addListener(this);
	}

	public static synchronized LocationManager getInstance() {
		if (instance == null)
			instance = new LocationManager();
		return instance;
	}

	@Override
	public final void onUpdate(int state, Location bestFix) {
		Iterator iterator = this.activities.iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			Activity activity = (Activity) iterator.next();
			if ((activity instanceof BaseActivity))
				((BaseActivity) activity).onLocationUpdate(state,
						bestFix);
		}
	}

	public final void registerActivity(Activity activity) {
		BaseActivity baseActivity = null;
		if (activity instanceof BaseActivity)
			baseActivity = (BaseActivity) activity;
		// The first activity registered supplies the application context, which the tracker keeps
		// from then on.
		if (this.tracker.getContext() == null)
			this.tracker.attachContext(activity.getApplicationContext());
		synchronized (this.activities) {
			this.activities.add(activity);
		}
		boolean loading;
		if (baseActivity == null)
			loading = false;
		else
			loading = baseActivity.isLoading();
		// Registering again before the delayed stop fires cancels it, so moving between activities
		// keeps tracking alive.
		if (this.stopHandler != null) {
			this.stopHandler.removeMessages(1);
			this.stopHandler = null;
		}
		// State 0 always triggers a start. A loading activity also retries from state -1.
		if ((tracker.getState() == 0) || ((loading) && (tracker.getState() <= 0))) {
			// start returns false only when neither gps nor network is enabled, and only then does
			// a loading activity show the dialog.
			if ((!tracker.start()) && (loading) && (baseActivity != null))
				baseActivity.showLocationDialog();
		}
	}

	public final LocationTracker getTracker() {
		return this.tracker;
	}

	public final void unregisterActivity(Activity activity) {
		synchronized (this.activities) {
			this.activities.remove(activity);
		}
		if ((this.activities.size() == 0) && (this.tracker != null)) {
			this.stopHandler = new StopHandler(this);
			// The tracker is stopped one second after the last activity leaves, unless some
			// activity registers in the meantime.
			this.stopHandler.sendEmptyMessageDelayed(1, 1000L);
		}
	}

	public final String getLongitudeText() {
		return this.tracker.getLongitudeText();
	}

	public final String getLatitudeText() {
		return this.tracker.getLatitudeText();
	}
}
