/*
 * Supplies the fix-acceptance rule for the tracker that LocationManager owns, reading that class's
 * static limits. While start is running, it also refuses fixes older than staleMillis or stamped
 * in the future.
 */
package com.zalleria.helper.location;

import android.location.Location;

final class ActiveLocationTracker extends LocationTracker {
	final LocationManager manager;
	private boolean starting;

	ActiveLocationTracker(LocationManager manager) {
		this.manager = manager;
	}

	@Override
	public final boolean start() {
		// The flag is true only for the duration of super.start(), so the age check applies only
		// to fixes delivered during that call.
		this.starting = true;
		boolean started = super.start();
		this.starting = false;
		return started;
	}

	@Override
	public final boolean isBetterFix(Location location) {
		boolean accepted = false;
		if (this.starting) {
			long age = System.currentTimeMillis() - location.getTime();
			if ((age > LocationManager.staleMillis) || (age < 0L))
				return accepted;
		}

		// A maxAccuracy of 10000 or more, which is the default, accepts any accuracy; otherwise a
		// limit of 50 accepts a 40 m fix and refuses an 80 m one.
		if ((LocationManager.maxAccuracy >= 10000)
				|| (!(location.getAccuracy() > LocationManager.maxAccuracy)))
			accepted = true;
		return accepted;
	}
}
