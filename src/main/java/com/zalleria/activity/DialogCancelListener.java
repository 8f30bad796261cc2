/*
 * When a dialog is cancelled, this asks the owning BaseActivity to finish through finishIfNotMain.
 */
package com.zalleria.activity;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	final BaseActivity activity;

	DialogCancelListener(BaseActivity activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.finishIfNotMain();
	}
}
