/*
 * Copies the date picked in a DatePickerDialog into the birthday text view and into the screen's
 * calendar.
 */
package com.zalleria.func.setting;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
	final MotifyUserinfo userInfo;

	DateSetListener(MotifyUserinfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is zero-based. The label adds one, so index 0 shows as 1, while
		// Calendar.MONTH takes the index unchanged.
		userInfo.birthdayView.setText(year + "-" + (monthOfYear + 1) + "-"
				+ dayOfMonth);
		userInfo.calendar.set(Calendar.YEAR, year);
		userInfo.calendar.set(Calendar.MONTH, monthOfYear);
		userInfo.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	}
}
