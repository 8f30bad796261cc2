/*
 * Shows a short toast with the Register activity as its Context whenever the agreement box becomes
 * checked; unchecking the box shows nothing.
 */
package com.zalleria.func.reglogin;

import android.widget.CompoundButton;
import android.widget.Toast;

final class AgreementToastListener implements CompoundButton.OnCheckedChangeListener {
    final Register register;

    AgreementToastListener(Register register) {
        this.register = register;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Toast.makeText(this.register, "您已经同意乐享协议", 500).show();
        }
    }
}
