/*
 * Turns messages into UI actions on the activity. what 10000 shows and 10001 dismisses the dialog
 * whose id is in arg1, 10002 shows a toast of arg1, and other codes only reach Handler's default
 * handling.
 */
package com.zalleria.labs;

import android.os.Handler;
import android.os.Message;

import com.zalleria.helper.MessageHelper;

final class SettingHandler extends Handler {
	SettingHandler(final SettingActivity setting) {
		this.activity = setting;
	}

	private final SettingActivity activity;

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 10000:
			this.activity.showDialog(msg.arg1);
			break;
		case 10001:
			this.activity.dismissDialog(msg.arg1);
			break;
		case 10002:
			// show toast.
			MessageHelper.showToast(this.activity.getApplicationContext(),
					msg.arg1);
			break;
		}
		super.handleMessage(msg);
	}
}
