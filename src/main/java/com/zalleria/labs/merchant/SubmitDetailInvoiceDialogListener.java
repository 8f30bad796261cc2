/*
 * Handles the submit button of the detail invoice dialog: it sends the row's use-record id with
 * the typed number, then records the row and text for the success reply.
 */
package com.zalleria.labs.merchant;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

final class SubmitDetailInvoiceDialogListener
		implements android.content.DialogInterface.OnClickListener {
	final ScanHistoryDetailItemClickListener listener;
	final int position;

	final EditText inputText;

	SubmitDetailInvoiceDialogListener(ScanHistoryDetailItemClickListener listener, EditText inputText,
			int position) {
		this.listener = listener;
		this.inputText = inputText;
		this.position = position;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Input that is empty or only whitespace is ignored.
		if (TextUtils.isEmpty(inputText.getText().toString().trim())) {
			return;
		}

		listener.activity.submitInvoice(Integer.parseInt(listener.activity.details.get(position).getUseRecordId()),
				inputText.getText().toString());
		// Set after the request starts; the 324 reply reads both fields to update the row.
		listener.activity.selectedPosition = position;
		listener.activity.pendingInvoiceId = inputText.getText().toString();
	}
}
