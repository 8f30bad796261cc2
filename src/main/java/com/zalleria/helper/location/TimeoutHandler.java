/*
 * Starts the tracker's fallback lookup when the delayed message 1 arrives without having been
 * removed by an accepted fix.
 */
package com.zalleria.helper.location;

import android.os.Handler;
import android.os.Message;

final class TimeoutHandler extends Handler {
	final LocationTracker owner;

	TimeoutHandler(LocationTracker owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1)
			this.owner.fetcher.start();
	}
}
