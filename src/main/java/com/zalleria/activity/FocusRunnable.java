/*
 * Tells DDListActivity's list view that the list itself now has a focusable view available.
 */
package com.zalleria.activity;

final class FocusRunnable implements Runnable {
	final DDListActivity activity;

	FocusRunnable(DDListActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		this.activity.listView.focusableViewAvailable(activity.listView);
	}
}
