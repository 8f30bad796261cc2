package com.zalleria.activity;

import android.content.DialogInterface;

final class SplashDialogListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;

	SplashDialogListener(SplashActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.activity.continueLaunch();
		dialog.cancel();
	}
}
