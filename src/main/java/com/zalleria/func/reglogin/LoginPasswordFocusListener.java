package com.zalleria.func.reglogin;

import android.view.MotionEvent;
import android.view.View;

/**
 * On a touch of the password field, moves focus into it.
 */
final class LoginPasswordFocusListener implements View.OnTouchListener {

	 LoginPasswordFocusListener(Login login) {

		this.login = login;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		login.passwordEdit.setFocusable(true);
		login.passwordEdit.setFocusableInTouchMode(true);
		login.passwordEdit.requestFocus();
		// Returning false lets the touched view still handle the event normally.
		return false;
	}

	final Login login;
}
