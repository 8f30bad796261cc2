/*
 * Handles the cancel button of the detail invoice dialog by doing nothing.
 */
package com.zalleria.labs.merchant;

import android.content.DialogInterface;

final class CancelDetailInvoiceDialogListener
		implements android.content.DialogInterface.OnClickListener {
	final ScanHistoryDetailItemClickListener listener;

	CancelDetailInvoiceDialogListener(ScanHistoryDetailItemClickListener listener) {
		this.listener = listener;
	}

	public final void onClick(DialogInterface dialog, int which) {

	}
}
