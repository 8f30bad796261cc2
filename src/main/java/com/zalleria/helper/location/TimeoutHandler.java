package com.zalleria.helper.location;

import android.os.Handler;
import android.os.Message;

final class TimeoutHandler extends Handler {
	final LocationTracker owner;

	TimeoutHandler(LocationTracker paramLocationTracker) {
		this.owner = paramLocationTracker;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		// Message 1 is the tracker's fallback timeout and starts the cell/wifi lookup. Other
		// messages are ignored.
		if (paramMessage.what == 1)
			this.owner.fetcher.start();
	}
}
