/*
 * On any touch, makes Login's phone field focusable, including in touch mode, and asks for focus
 * on it.
 */
package com.zalleria.func.reglogin;

import android.view.MotionEvent;
import android.view.View;

final class LoginPhoneFocusListener implements View.OnTouchListener {
    final Login login;

    LoginPhoneFocusListener(Login login) {
        this.login = login;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.login.phoneEdit.setFocusable(true);
        this.login.phoneEdit.setFocusableInTouchMode(true);
        this.login.phoneEdit.requestFocus();
        // Returning false leaves the event unconsumed, so the touched view still gets its normal
        // touch handling.
        return false;
    }
}
