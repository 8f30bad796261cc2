/*
 * Handler that stops the manager's tracker when message 1 arrives and then clears the manager's
 * reference to itself.
 */
package com.zalleria.helper.location;

import android.os.Handler;
import android.os.Message;

final class StopHandler extends Handler {
	final LocationManager manager;

	StopHandler(LocationManager manager) {
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Any other message code is ignored.
		if ((msg.what == 1) && (this.manager.tracker != null)) {
			this.manager.tracker.stop();
			this.manager.stopHandler = null;
		}
	}
}
