/*
 * Handles the submit button of MerConsoleActivity's invoice dialog by sending the typed invoice
 * number with the scan's use-record id. Blank input sends nothing.
 */
package com.zalleria.labs.merchant;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.zalleria.entity.BarcodeScanResult;

final class SubmitInvoiceDialogListener
		implements android.content.DialogInterface.OnClickListener {
	final MerConsoleActivity activity;
	final EditText inputText;
	final BarcodeScanResult scanResult;

	SubmitInvoiceDialogListener(MerConsoleActivity activity, EditText inputText,
			BarcodeScanResult barcodeScanResult) {
		this.activity = activity;
		this.inputText = inputText;
		this.scanResult = barcodeScanResult;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Input that is empty or only whitespace is ignored, but the untrimmed text is what gets
		// sent.
		if (TextUtils.isEmpty(inputText.getText().toString().trim())) {
			return;
		}

		// The use-record id is held as text; Integer.valueOf throws NumberFormatException if it is
		// not numeric.
		int useRecordId = Integer.valueOf(scanResult.getUseRecordId());
		String invoiceNumber = inputText.getText().toString();
		activity.submitInvoice(useRecordId, invoiceNumber);
	}
}
