/*
 * On any touch, turns on focus and touch-mode focus for Register's code field and moves focus to
 * it.
 */
package com.zalleria.func.reglogin;

import android.view.MotionEvent;
import android.view.View;

final class RegisterCodeFocusListener implements View.OnTouchListener {
    final Register register;

    RegisterCodeFocusListener(Register register) {
        this.register = register;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.register.codeEdit.setFocusable(true);
        this.register.codeEdit.setFocusableInTouchMode(true);
        this.register.codeEdit.requestFocus();
        // False means the touch is not consumed, so the view's own handling of the same event
        // still runs afterwards.
        return false;
    }
}
