package com.zalleria.func.personcenter;

import android.content.Intent;
import android.view.View;

import com.zalleria.qqweibo.QQAuth;
import com.zalleria.util.UserPreferences;

/**
 * Unbinds QQ sharing if an account is already bound. Otherwise it records the pending type 2 and
 * starts authorisation.
 */
final class QQShareClickListener implements android.view.View.OnClickListener {

	final UserSheQuShare share;

	QQShareClickListener(UserSheQuShare share) {
		super();
		this.share = share;
	}

	@Override
	public final void onClick(View v) {
		if (UserSheQuShare.qqBound) {
			UserSheQuShare.unbindShareType(share, 2);
		} else {
			UserSheQuShare.pendingBindType = 2;
			// Stored credentials are cleared so that authorisation starts from scratch.
			UserPreferences.getInstance().setQqAccessSecret(null);
			UserPreferences.getInstance().setQqAccessToken(null);
			Intent intent = new Intent(share, QQAuth.class);
			share.startActivity(intent);
		}
	}

}
