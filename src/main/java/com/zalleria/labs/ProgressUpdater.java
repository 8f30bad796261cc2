/*
 * Repeats every 500 ms on the activity's progressHandler, showing the current progress as a
 * notification, until downloadStarted becomes false and it stops posting itself.
 */
package com.zalleria.labs;

final class ProgressUpdater implements Runnable {
	ProgressUpdater(final DownloadActivity downloadActivity) {
		this.activity = downloadActivity;
	}

	private final DownloadActivity activity;

	@Override
	public final void run() {
		if (this.activity.downloadStarted == true) {
			DownloadActivity.showProgressNotification(this.activity, this.activity.progress);
			this.activity.progressHandler.postDelayed(this, 500L);
		}
	}
}
