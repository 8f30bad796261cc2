/*
 * Copies a checkbox's checked state into the static Login.ready flag on every toggle, setting it
 * true when checked and false when cleared.
 */
package com.zalleria.func.reglogin;

import android.widget.CompoundButton;

final class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Login login;

    AgreementCheckListener(Login login) {
        this.login = login;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            Login.ready = true;
        } else {
            Login.ready = false;
        }
    }
}
