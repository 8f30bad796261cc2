/*
 * Runnable that closes the share screen when run, so it can be posted to run later.
 */
package com.zalleria.func.event;

final class FinishDelayRunnable implements Runnable {

	final EventShare eventShare;
	
	FinishDelayRunnable(EventShare eventShare) {
		this.eventShare = eventShare;
	}

	@Override
	public final void run() {
		eventShare.finish();
	}
}
