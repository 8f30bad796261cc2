/*
 * Progress poll for the splash download. While downloading is true, it updates the notification
 * with the current progress and reposts itself every 500 ms.
 */
package com.zalleria.activity;

import com.zalleria.util.DisplayUtil;

final class SplashPollRunnable implements Runnable {
	final SplashActivity activity;

	SplashPollRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		if (activity.downloading == true) {
			DisplayUtil.updateNotification(activity.notificationManager, activity.progress);
			activity.handler.postDelayed(this, 500L);
		}
	}
}
