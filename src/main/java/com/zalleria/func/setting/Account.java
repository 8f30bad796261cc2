/*
 * Account settings screen whose three buttons share one click handler: change password opens
 * ChangePwd, modify user info opens MotifyUserinfo, and logout clears the user, shows a notice and
 * launches ImagePicker.
 */
package com.zalleria.func.setting;

import android.os.Bundle;
import android.view.View;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.activity.ImagePicker;
import com.zalleria.entity.User;
import com.zalleria.helper.MessageHelper;

public class Account extends BaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change:
                MessageHelper.openActivity(this, ChangePwd.class);
                return;
            case R.id.logout:
                // User.logout runs before the notice and ImagePicker.launch, so the launched
                // screen starts after the logged-out state is set.
                User.logout();
                MessageHelper.showMessage(this, R.string.logout_done);
                ImagePicker.launch(this);
                return;
            case R.id.motify_userinfo:
                MessageHelper.openActivity(this, MotifyUserinfo.class);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitleBar(R.layout.account);
        getTitleBar().setTitle(R.string.account_title);
        // All three buttons route to onClick, which switches on the view id.
        findViewById(R.id.change).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.motify_userinfo).setOnClickListener(this);
    }
}
