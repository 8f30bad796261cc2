/*
 * Turns each message whose what code is 1 into one auto-scroll step on its ad view; every other
 * code is ignored.
 */
package com.zalleria.ui.widget;

import android.os.Handler;
import android.os.Message;

final class ADHandler extends Handler {

	private final ADView view;

	ADHandler(ADView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			view.autoScroll();
			break;
		}
	}
}
