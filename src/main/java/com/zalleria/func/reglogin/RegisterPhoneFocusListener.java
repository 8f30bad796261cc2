/*
 * Any touch makes Register's phone field focusable in normal and touch mode and gives it focus.
 */
package com.zalleria.func.reglogin;

import android.view.MotionEvent;
import android.view.View;

final class RegisterPhoneFocusListener implements View.OnTouchListener {
    final Register register;

    RegisterPhoneFocusListener(Register register) {
        this.register = register;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.register.phoneEdit.setFocusable(true);
        this.register.phoneEdit.setFocusableInTouchMode(true);
        this.register.phoneEdit.requestFocus();
        // Returning false passes the touch on, so the touched view's usual handling still happens
        // after focus is moved.
        return false;
    }
}
