/*
 * Lets other code drive an activity by posting Messages: what picks the action and arg1 carries
 * the dialog id or the value passed to MessageHelper.showMessage.
 */
package com.zalleria.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.zalleria.helper.MessageHelper;

final class DialogMessageHandler extends Handler {
	final Activity activity;

	DialogMessageHandler(Activity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
        // Any other what value skips all three cases and only reaches the base handler.
        switch (msg.what) {
            case 10001:
                activity.dismissDialog(msg.arg1);
                break;

            case 10002:
                MessageHelper.showMessage(activity.getApplicationContext(), msg.arg1);
                break;

            case 10000:
                activity.showDialog(msg.arg1);
                break;
        }
		super.handleMessage(msg);
	}
}
