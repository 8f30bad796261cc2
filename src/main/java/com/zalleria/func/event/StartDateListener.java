/*
 * Stores the picked start date in HistoryRecord's fields and shows it as year-month-day joined by
 * hyphens, with each part passed through toTwoDigits.
 */
package com.zalleria.func.event;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class StartDateListener implements DatePickerDialog.OnDateSetListener {

	final HistoryRecord record;
	
	StartDateListener(HistoryRecord record) {
		this.record = record;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		record.startYear = year;
		// DatePicker months are zero-based, so picking March gives 2, which is stored as 3.
		record.startMonth = monthOfYear + 1;
		record.startDay = dayOfMonth;
		record.startDate = HistoryRecord.toTwoDigits(record.startYear) + "-"
				+ HistoryRecord.toTwoDigits(record.startMonth) + "-"
				+ HistoryRecord.toTwoDigits(record.startDay);
		record.startDateView.setText(record.startDate);
	}
}
