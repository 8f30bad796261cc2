/*
 * Confirm button that restarts the splash download by cancelling any running task and starting a
 * new DownloadTask on downloadUrl.
 */
package com.zalleria.activity;

import android.content.DialogInterface;

import com.zalleria.net.SimpleJsonTask;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;

	DownloadConfirmListener(SplashActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		SimpleJsonTask.cancelTask(this.activity.downloadTask);
		// The new task is stored on the activity before it runs, so the next confirm cancels this
		// one.
		this.activity.downloadTask = new DownloadTask(this.activity);
		this.activity.downloadTask.execute(new String[] { activity.downloadUrl });
		dialog.dismiss();
	}
}
