package com.zalleria.func.setting;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
	final FeedBack feedBack;

	CancelDialogListener2(FeedBack feedBack) {
		this.feedBack = feedBack;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
