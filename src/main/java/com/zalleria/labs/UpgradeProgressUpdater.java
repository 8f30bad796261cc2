/*
 * While the settings screen's upgradeRunning flag is set, redraws the download notification with
 * its upgradeProgress and reposts itself every 500 ms; clearing the flag ends the loop.
 */
package com.zalleria.labs;

import com.zalleria.util.DisplayUtil;

final class UpgradeProgressUpdater implements Runnable {
	UpgradeProgressUpdater(final SettingActivity settingActivity) {
		this.activity = settingActivity;
	}
	
	private final SettingActivity activity;
	
	@Override
	public final void run() {
		if (this.activity.upgradeRunning == true) {
			DisplayUtil.showCacheNotification(
					this.activity.notificationManager, this.activity.upgradeProgress);
			this.activity.handler.postDelayed(this, 500L);
		}
	}
	
}
