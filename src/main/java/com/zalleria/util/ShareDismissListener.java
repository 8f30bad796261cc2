/*
 * Handles the dialog's cancel button by dismissing the dialog; the held ShareDialog is not called.
 */
package com.zalleria.util;

import android.content.DialogInterface;

final class ShareDismissListener implements DialogInterface.OnClickListener {
	final ShareDialog shareDialog;

	ShareDismissListener(ShareDialog shareDialog) {
		this.shareDialog = shareDialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
