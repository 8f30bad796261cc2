package com.zalleria.helper.location;

import android.location.Location;

public abstract interface LocationCallback {
	/**
	 * Receives the tracker state and its best fix, which is null when there is none.
	 */
	public abstract void onUpdate(int paramInt, Location paramLocation);
}
