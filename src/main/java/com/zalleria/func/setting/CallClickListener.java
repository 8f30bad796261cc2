/*
 * Dials the about_call_client string directly with ACTION_CALL, which needs the call permission,
 * then dismisses the dialog. The text goes after "tel:" unchanged.
 */
package com.zalleria.func.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalleria.R;

/**
 * Calls the client service number.
 */
final class CallClickListener implements DialogInterface.OnClickListener {
	final About about;

	CallClickListener(About about) {
		this.about = about;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String phoneNumber = about.getResources().getString(
				R.string.about_call_client);
		Intent callIntent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + phoneNumber));
		about.startActivity(callIntent);
		dialog.dismiss();
	}
}
