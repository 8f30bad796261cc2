package com.zalleria.labs;

import com.zalleria.util.DisplayUtil;

final class CacheSizeUpdater implements Runnable {
	CacheSizeUpdater(final SettingActivity settingActivity) {
		this.activity = settingActivity;
	}
	
	private final SettingActivity activity;
	
	@Override
	public final void run() {
		if (this.activity.cacheSizeRunning == true) {
			DisplayUtil.showCacheNotification(
					this.activity.notificationManager, this.activity.cacheSize);
			this.activity.handler.postDelayed(this, 500L);
		}
	}
	
}
