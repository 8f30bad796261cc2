/*
 * Dialog button that skips the upgrade. It turns off GlobalBuffer.upgradeCheckEnabled, lets
 * SplashActivity continue launching, then cancels the dialog.
 */
package com.zalleria.activity;

import android.content.DialogInterface;

import com.zalleria.GlobalBuffer;

final class SplashDialogListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;

	SplashDialogListener(SplashActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		GlobalBuffer.upgradeCheckEnabled = false;
		this.activity.continueLaunch();
		dialog.cancel();
	}
}
