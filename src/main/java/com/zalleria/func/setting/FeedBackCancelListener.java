/*
 * Dialog button listener that only cancels its dialog; the FeedBack it holds is never used.
 */
package com.zalleria.func.setting;

import android.content.DialogInterface;

final class FeedBackCancelListener implements DialogInterface.OnClickListener {
	final FeedBack feedBack;

	FeedBackCancelListener(FeedBack feedBack) {
		this.feedBack = feedBack;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
