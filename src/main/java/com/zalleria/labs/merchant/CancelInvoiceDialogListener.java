/*
 * Handles the cancel button of the invoice dialog in MerConsoleActivity by doing nothing, so the
 * scan is left without an invoice number.
 */
package com.zalleria.labs.merchant;

import android.content.DialogInterface;

final class CancelInvoiceDialogListener
		implements android.content.DialogInterface.OnClickListener {
	final MerConsoleActivity activity;

	CancelInvoiceDialogListener(MerConsoleActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {

	}
}
