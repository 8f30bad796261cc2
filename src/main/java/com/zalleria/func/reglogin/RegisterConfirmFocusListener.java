/*
 * Any touch makes Register's confirm-password field focusable in both normal and touch mode, then
 * requests focus for it.
 */
package com.zalleria.func.reglogin;

import android.view.MotionEvent;
import android.view.View;

final class RegisterConfirmFocusListener implements View.OnTouchListener {
    final Register register;

    RegisterConfirmFocusListener(Register register) {
        this.register = register;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.register.confirmEdit.setFocusable(true);
        this.register.confirmEdit.setFocusableInTouchMode(true);
        this.register.confirmEdit.requestFocus();
        // By returning false the listener lets the event continue to the view's default touch
        // handling after focus moves.
        return false;
    }
}
