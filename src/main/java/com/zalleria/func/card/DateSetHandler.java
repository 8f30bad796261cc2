/*
 * Writes the picked date into the owner's dateText as year-month-day. DatePicker months start at
 * 0, so the month is shifted by one: month 2, day 5 shows as Y-3-5, with no zero padding.
 */
package com.zalleria.func.card;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 日期设置监听器
 */
final class DateSetHandler implements DatePickerDialog.OnDateSetListener {
    final DateClickListener owner;

    DateSetHandler(DateClickListener dateFieldHost) {
        owner = dateFieldHost;
    }

    @Override
    public final void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
        owner.dateText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
    }
}
