/*
 * Handles the clear-cache dialog button. It shows a progress dialog, clears the cache, cancels the
 * progress dialog and dismisses the dialog.
 */
package com.zalleria.func.setting;

import android.content.DialogInterface;

final class ClearCacheListener implements DialogInterface.OnClickListener {
	final MoreActivity moreActivity;

	ClearCacheListener(MoreActivity moreActivity) {
		this.moreActivity = moreActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		MoreActivity.showProgressDialog(moreActivity, "正在清除,请稍后...");
		// Runs on the UI thread inside this click, so the progress dialog is cancelled as soon as
		// clearCache returns.
		MoreActivity.clearCache(moreActivity);
		moreActivity.progressDialog.cancel();
		dialog.dismiss();
	}
}
