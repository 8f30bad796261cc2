/*
 * Button handler that cancels its dialog, so any cancel listener set on that dialog also runs.
 */
package com.zalleria.func.setting;

import android.content.DialogInterface;

final class CallCancelListener implements DialogInterface.OnClickListener {
	final About about;

	CallCancelListener(About about) {
		this.about = about;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
