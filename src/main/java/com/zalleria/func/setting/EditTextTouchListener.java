/*
 * Makes the city search box focusable and gives it focus when it is touched.
 */
package com.zalleria.func.setting;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class EditTextTouchListener implements View.OnTouchListener {
	final CitySwitch citySwitch;
	final EditText editText;

	EditTextTouchListener(CitySwitch citySwitch, EditText editText) {
		this.citySwitch = citySwitch;
		this.editText = editText;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// Returning false leaves the event unconsumed, so the EditText still handles the touch
		// itself, for example to place the cursor.
		return false;
	}

}
