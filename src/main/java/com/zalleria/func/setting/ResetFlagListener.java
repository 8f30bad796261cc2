/*
 * Dialog button handler that sets the static GlobalBuffer.upgradeCheckEnabled flag to false and
 * leaves the dialog alone.
 */
package com.zalleria.func.setting;

import android.content.DialogInterface;

import com.zalleria.GlobalBuffer;

/**
 * 重置flag.
 */
final class ResetFlagListener implements DialogInterface.OnClickListener {
	final About about;

	ResetFlagListener(About about) {
		this.about = about;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		GlobalBuffer.upgradeCheckEnabled = false;
	}
}
