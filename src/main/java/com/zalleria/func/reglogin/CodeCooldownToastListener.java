/*
 * Click handler whose only action is a fixed toast, shown with the Register activity as Context,
 * saying the code button cannot be pressed again yet.
 */
package com.zalleria.func.reglogin;

import android.view.View;
import android.widget.Toast;

final class CodeCooldownToastListener implements View.OnClickListener {
    final Register register;

    CodeCooldownToastListener(Register register) {
        this.register = register;
    }

    @Override
    public final void onClick(View view) {
        Toast.makeText(this.register, "获取验证码在30秒内不能重复点击", 500).show();
    }
}
