/*
 * On click, asks Register to validate its phone input and requests a verification code for
 * Register's phone field only when validatePhone() returns true; otherwise the click does nothing.
 */
package com.zalleria.func.reglogin;

import android.view.View;

final class RegisterSendCodeClickListener implements View.OnClickListener {
    final RegisterDeferredBindingTask task;

    RegisterSendCodeClickListener(RegisterDeferredBindingTask registerDeferredBindingTask) {
        this.task = registerDeferredBindingTask;
    }

    @Override
    public final void onClick(View v) {
        if (this.task.register.validatePhone()) {
            this.task.register.requestVerificationCode(this.task.register.phone);
        }
    }
}
