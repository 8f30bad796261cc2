/*
 * Relays messages to the About screen: what 10000 shows and 10001 dismisses the dialog with id
 * arg1, and 10002 passes arg1 to MessageHelper.showToast. Other codes do nothing here.
 */
package com.zalleria.func.setting;

import android.os.Handler;
import android.os.Message;

import com.zalleria.helper.MessageHelper;

final class AboutMessageHandler extends Handler {
	final About about;

	AboutMessageHandler(About about) {
		super();
		this.about = about;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10000:
			about.showDialog(msg.arg1);
			break;
		case 10001:
			about.dismissDialog(msg.arg1);
			break;
		case 10002:
			MessageHelper.showToast(about.getApplicationContext(), msg.arg1);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

}
