/*
 * Dialog button handler that cancels its own dialog, so any cancel listener set on that dialog
 * then runs.
 */
package com.zalleria.activity;

import android.content.DialogInterface;

final class DialogCancelClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	DialogCancelClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
