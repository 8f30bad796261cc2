/*
 * Calls BaseActivity.resetDialogShowing for the owning activity whenever a dialog is dismissed,
 * including by cancel.
 */
package com.zalleria.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
	final BaseActivity activity;

	DialogDismissListener(BaseActivity activity) {
		this.activity = activity;
	}

	public final void onDismiss(DialogInterface dialog) {
		BaseActivity.resetDialogShowing(activity);
	}
}
