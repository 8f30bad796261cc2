package com.zalleria.func.cardbag;

import android.content.DialogInterface;

/**
 * Button handler that only closes the dialog; the held activity is never used.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
	final RecentlyCard card;

	DismissDialogListener(RecentlyCard card) {
		this.card = card;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
