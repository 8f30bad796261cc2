/*
 * Cancels the dialog instead of dismissing it, which also fires the dialog's cancel listener if
 * one is set.
 */
package com.zalleria.func.setting;

import android.content.DialogInterface;

final class WebsiteCancelListener implements DialogInterface.OnClickListener {
	final About about;

	WebsiteCancelListener(About about) {
		this.about = about;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
