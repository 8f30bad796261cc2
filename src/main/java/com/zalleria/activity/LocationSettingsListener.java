/*
 * Dialog button handler that opens the system location source settings screen from the owning
 * activity. If no app handles that intent, the click does nothing.
 */
package com.zalleria.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class LocationSettingsListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	LocationSettingsListener(BaseActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No location settings screen on this device; ignore.
		}
	}
}
