/*
 * Dialog button handler that replaces the merchants tab's download with a new DownloadTask for the
 * tab's download URL.
 */
package com.zalleria.func.merchant;

import android.content.DialogInterface;

import com.zalleria.net.SimpleJsonTask;

final class StartDownloadListener implements DialogInterface.OnClickListener {
	final Tab_Merchants merchants;

	StartDownloadListener(Tab_Merchants merchants) {
		super();
		this.merchants = merchants;
	}

	/**
	 * 取消已有下载并重新开始下载
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SimpleJsonTask.cancelTask(merchants.downloadTask);

		// The new task is stored before execute, so the old task's onCancelled sees it is no
		// longer current and leaves the progress notice alone.
		merchants.downloadTask = new DownloadTask(merchants);
		merchants.downloadTask.execute(merchants.downloadUrl);
	}
}
