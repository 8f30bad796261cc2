/*
 * Receives a tracker's state code and best fix on each notification.
 */
package com.zalleria.helper.location;

import android.location.Location;

public interface LocationCallback {
	void onUpdate(int state, Location bestFix);
}
