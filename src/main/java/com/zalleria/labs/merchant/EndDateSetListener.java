/*
 * Writes the date picked in the end-date picker into ScanHistoryActivity's end field.
 */
package com.zalleria.labs.merchant;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class EndDateSetListener
		implements DatePickerDialog.OnDateSetListener {
	final ScanHistoryActivity activity;

	EndDateSetListener(ScanHistoryActivity activity) {
		this.activity = activity;
	}

	public final void onDateSet(DatePicker datePicker, int year, int month,
			int day) {
		// Same unpadded year-month-day text as the start field, with the month shifted by one.
		activity.endDateField.setText(year + "-" + (month + 1) + "-" + day);
	}
}
