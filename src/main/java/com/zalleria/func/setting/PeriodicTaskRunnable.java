package com.zalleria.func.setting;

import com.zalleria.util.DisplayUtil;

/**
 * Refreshes the progress every 500 ms while an upgrade is running.
 */
final class PeriodicTaskRunnable implements Runnable {
	final About about;

	PeriodicTaskRunnable(About about) {
		this.about = about;
	}

	@Override
	public final void run() {
		if (about.downloading) {
			DisplayUtil.updateProgress(about.notificationManager, about.progress);
			about.uiHandler.postDelayed(this, 500L);
		}
	}
}
