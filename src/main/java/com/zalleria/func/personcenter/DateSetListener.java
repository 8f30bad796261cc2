/*
 * Copies a date chosen in a picker dialog onto the owning profile screen, both as displayed text
 * and into that screen's calendar field.
 */
package com.zalleria.func.personcenter;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * DateSetListener.java
 * 日期选择监听类
 * 
 */
final class DateSetListener implements DatePickerDialog.OnDateSetListener {

	final ChangeUserMessage messageActivity;
	
	DateSetListener(ChangeUserMessage activity) {
		this.messageActivity = activity;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int month,int day) {
		// DatePicker months are zero-based, so one is added for display only; the text is not
		// zero-padded, so month index 0 and day 5 show as "1" and "5".
		messageActivity.birthdayView.setText(year + "-" + (month + 1) + "-" + day);
		// The calendar keeps the zero-based month as given, which matches Calendar.MONTH's own
		// numbering.
		messageActivity.calendar.set(Calendar.YEAR, year);
		messageActivity.calendar.set(Calendar.MONTH, month);
		messageActivity.calendar.set(Calendar.DAY_OF_MONTH, day);
	}
	
}
