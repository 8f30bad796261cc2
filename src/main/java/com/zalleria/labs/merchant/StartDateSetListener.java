/*
 * Writes the date picked in the start-date picker into ScanHistoryActivity's start field.
 */
package com.zalleria.labs.merchant;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class StartDateSetListener
		implements DatePickerDialog.OnDateSetListener {
	final ScanHistoryActivity activity;

	StartDateSetListener(ScanHistoryActivity activity) {
		this.activity = activity;
	}

	public final void onDateSet(DatePicker datePicker, int year, int month,
			int day) {
		// The picker's month is zero-based and is not padded, so month 0 with day 7 becomes
		// year-1-7.
		activity.startDateField.setText(year + "-" + (month + 1) + "-" + day);
	}
}
