/*
 * Any touch enables focus, including touch-mode focus, on Register's password field and requests
 * focus there.
 */
package com.zalleria.func.reglogin;

import android.view.MotionEvent;
import android.view.View;

final class RegisterPasswordFocusListener implements View.OnTouchListener {
    final Register register;

    RegisterPasswordFocusListener(Register register) {
        this.register = register;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.register.passwordEdit.setFocusable(true);
        this.register.passwordEdit.setFocusableInTouchMode(true);
        this.register.passwordEdit.requestFocus();
        // The event is left unconsumed by returning false, so the view still processes the touch
        // normally after this runs.
        return false;
    }
}
