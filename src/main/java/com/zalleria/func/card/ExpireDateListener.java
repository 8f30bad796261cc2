/*
 * Writes the picked date into AddCard's expiry field as year-month-day.
 */
package com.zalleria.func.card;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class ExpireDateListener implements DatePickerDialog.OnDateSetListener {
	final AddCard addCard;

	ExpireDateListener(AddCard addCard) {
	    super();
	    this.addCard = addCard;
	}

	@Override
	public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
	    // DatePicker months start at 0, so 1 is added. No zero-padding is done, so month index 0
	    // and day 5 end in "-1-5".
	    addCard.expireView.setText(year + "-" + (month + 1) + "-" + day);
	}
}
