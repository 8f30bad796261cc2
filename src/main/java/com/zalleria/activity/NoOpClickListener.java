/*
 * Dialog click handler whose onClick does nothing, whichever button or dialog triggers it.
 */
package com.zalleria.activity;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	NoOpClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
