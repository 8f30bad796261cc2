/*
 * Handles the upgrade dialog's positive button. It cancels the UpgradeDownloadTask the activity
 * still holds, stores a new one, and runs it with the downloadUrl saved by the last update check.
 */
package com.zalleria.labs;

import android.content.DialogInterface;

import com.zalleria.net.SimpleJsonTask;

final class UpgradeConfirmListener implements DialogInterface.OnClickListener {
	UpgradeConfirmListener(final SettingActivity settingActivity) {
		this.activity = settingActivity;
	}

	private final SettingActivity activity;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		SimpleJsonTask.cancelTask(this.activity.upgradeTask);
		this.activity.upgradeTask = new UpgradeDownloadTask(this.activity);
		this.activity.upgradeTask
				.execute(new String[] { this.activity.downloadUrl });
	}
}
