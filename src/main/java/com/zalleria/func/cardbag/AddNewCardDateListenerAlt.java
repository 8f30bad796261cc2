/*
 * Writes the date picked in a DatePickerDialog into the same AddNewCard expiry field, in
 * year-month-day form.
 */
package com.zalleria.func.cardbag;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 
 * <pre>
 * < 设置到期日  listener >
 * </pre>
 */
final class AddNewCardDateListenerAlt implements DatePickerDialog.OnDateSetListener {
    final AddNewCard addNewCard;

    AddNewCardDateListenerAlt(AddNewCard addNewCard) {
        this.addNewCard = addNewCard;
    }

    @Override
    public final void onDateSet(DatePicker datepicker, int year, int month, int day) {

        // The month index from DatePicker is zero-based, so index 0 is written as 1; days and
        // months are not zero-padded.
        addNewCard.expiryDateView.setText(year + "-" + (month + 1) + "-" + day);

    }
}
