/*
 * Opens a date picker over ApplyCard that starts from a fixed year, month 0 and day 1. The picked
 * date is sent to a DateSetHandler built around this listener, which holds the target dateText.
 */
package com.zalleria.func.card;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

final class DateClickListener implements View.OnClickListener {
	final ApplyCard applyCard;
	final TextView dateText;

	DateClickListener(ApplyCard applyCard, TextView dateText) {
		this.applyCard = applyCard;
	    this.dateText = dateText;
	}

	@Override
	public final void onClick(View view) {
	    new DatePickerDialog(applyCard, new DateSetHandler(this), 1985, 0, 1).show();
	}
}
