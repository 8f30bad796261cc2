/*
 * Negative-button handler for the clear-recent dialog: it only closes the dialog and leaves the
 * stored records as they are.
 */
package com.zalleria.func.cardbag;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final RecentlyCard recentlyCard;

	DismissDialogListener(RecentlyCard recentlyCard) {
		this.recentlyCard = recentlyCard;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
