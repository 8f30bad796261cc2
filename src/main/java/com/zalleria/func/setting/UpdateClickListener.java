/*
 * Cancels any running download task, then starts a new ApkDownloadTask on about.downloadUrl. The
 * task is stored in about.downloadTask so the next click can cancel it.
 */
package com.zalleria.func.setting;

import android.content.DialogInterface;

import com.zalleria.net.SimpleJsonTask;

/**
 * Starts a new download task.
 */
final class UpdateClickListener implements DialogInterface.OnClickListener {
	final About about;

	UpdateClickListener(About about) {
		this.about = about;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SimpleJsonTask.cancelTask(about.downloadTask);

		ApkDownloadTask task = new ApkDownloadTask(about);
		about.downloadTask = task;

		task.execute(about.downloadUrl);
	}
}
