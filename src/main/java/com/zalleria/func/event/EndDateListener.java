/*
 * Stores the picked end date in HistoryRecord's fields and shows it as year-month-day joined by
 * hyphens, with each part passed through toTwoDigits.
 */
package com.zalleria.func.event;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class EndDateListener  implements DatePickerDialog.OnDateSetListener {


	final HistoryRecord record;
	
	EndDateListener(HistoryRecord record) {
		this.record = record;
	}
	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		record.endYear = year;
		// DatePicker months are zero-based, so picking December gives 11, which is stored as 12.
		record.endMonth = monthOfYear + 1;
		record.endDay = dayOfMonth;
		record.endDate = HistoryRecord.toTwoDigits(record.endYear) + "-"
				+ HistoryRecord.toTwoDigits(record.endMonth) + "-"
				+ HistoryRecord.toTwoDigits(record.endDay);
		record.endDateView.setText(record.endDate);
	}

}
