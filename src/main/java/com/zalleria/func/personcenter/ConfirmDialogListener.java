package com.zalleria.func.personcenter;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {

	final MainPersonCenter mainActivity;
	
	ConfirmDialogListener(MainPersonCenter activity) {
		this.mainActivity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Runs the login check before opening the centre action, then closes the dialog.
		mainActivity.loginTest();
		mainActivity.onRockCenterClick();
		dialog.dismiss();
	}
	
}
