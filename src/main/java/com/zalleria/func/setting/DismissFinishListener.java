/*
 * Dialog button handler that dismisses the dialog and then finishes the ForgetPwd activity.
 */
package com.zalleria.func.setting;

import android.content.DialogInterface;

final class DismissFinishListener implements DialogInterface.OnClickListener {
	final ForgetPwd forgetPwd;

	DismissFinishListener(ForgetPwd forgetPwd) {
		this.forgetPwd = forgetPwd;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		forgetPwd.finish();
	}
}
