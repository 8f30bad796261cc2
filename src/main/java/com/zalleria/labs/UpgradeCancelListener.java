/*
 * Handles the upgrade dialog's negative button by setting the static
 * GlobalBuffer.upgradeCheckEnabled flag to false, so the change outlives this activity.
 */
package com.zalleria.labs;

import android.content.DialogInterface;

import com.zalleria.GlobalBuffer;

final class UpgradeCancelListener implements DialogInterface.OnClickListener {
	UpgradeCancelListener(final SettingActivity settingActivity) {
		this.activity = settingActivity;
	}

	private final SettingActivity activity;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		GlobalBuffer.upgradeCheckEnabled = false;
	}
}
