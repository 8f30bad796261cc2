/*
 * When run, attaches the send-code click handler to Register's getCodeView; that handler reaches
 * Register back through this task's register field.
 */
package com.zalleria.func.reglogin;

final class RegisterDeferredBindingTask implements Runnable {
    final Register register;

    RegisterDeferredBindingTask(Register register) {
        this.register = register;
    }

    @Override
    public final void run() {
        this.register.getCodeView.setOnClickListener(new RegisterSendCodeClickListener(this));
    }
}
