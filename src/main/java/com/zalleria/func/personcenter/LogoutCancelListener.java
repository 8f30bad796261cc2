/*
 * Handles the negative button of the logout prompt by cancelling the dialog and leaving the
 * session untouched.
 */
package com.zalleria.func.personcenter;

import android.content.DialogInterface;

final class LogoutCancelListener implements DialogInterface.OnClickListener {

	final MainPersonCenter mainActivity;
	
	LogoutCancelListener(MainPersonCenter mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
