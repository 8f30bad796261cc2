/*
 * Routes the chosen share item to ShareDialog: index 0 starts the share activity, index 1 sends an
 * SMS, and the dialog is dismissed either way.
 */
package com.zalleria.util;

import android.content.DialogInterface;

final class ShareOptionListener implements DialogInterface.OnClickListener {
	final ShareDialog shareDialog;

	ShareOptionListener(ShareDialog shareDialog) {
		this.shareDialog = shareDialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 1) {
			shareDialog.sendShareSms();
		}
		if (which == 0) {
			shareDialog.startShareActivity();
		}
		dialog.dismiss();
	}
}
