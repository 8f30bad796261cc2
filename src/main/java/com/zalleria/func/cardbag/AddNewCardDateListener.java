/*
 * Writes the date picked in a DatePickerDialog into AddNewCard's expiry field as year-month-day.
 */
package com.zalleria.func.cardbag;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 添加新卡的DateListener
 *
 */
final class AddNewCardDateListener implements DatePickerDialog.OnDateSetListener {
    final AddNewCard addNewCard;

    AddNewCardDateListener(AddNewCard addNewCard) {
        this.addNewCard = addNewCard;
    }

    @Override
    public final void onDateSet(DatePicker datepicker, int year, int month, int day) {

        // DatePicker months are zero-based, hence month + 1. There is no zero padding, so month index
        // 2 and day 5 end in "-3-5".
        addNewCard.expiryDateView.setText(year + "-" + (month + 1) + "-" + day);

    }
}
