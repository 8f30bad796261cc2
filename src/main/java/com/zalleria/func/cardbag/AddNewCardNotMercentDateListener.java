/*
 * Copies the date picked in a DatePickerDialog into AddNewCardNotMercent's expiry field as
 * year-month-day.
 */
package com.zalleria.func.cardbag;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/***
 *类用途：添加新卡（非商户）的DateListener
 */
final class AddNewCardNotMercentDateListener implements DatePickerDialog.OnDateSetListener{

	
	final AddNewCardNotMercent mercent;
	AddNewCardNotMercentDateListener(AddNewCardNotMercent mercent) {
		this.mercent = mercent;
	}
	
	@Override
	public final void onDateSet(DatePicker datepicker, int year, int month, int day) {
		
		// The picker's zero-based month is shifted by one, and no zero padding is added, so month
		// index 10 day 7 gives "-11-7".
		mercent.expiryDateView.setText(year+"-"+(month+1)+"-"+day);
	
	}

}
