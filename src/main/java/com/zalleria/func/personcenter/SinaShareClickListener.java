package com.zalleria.func.personcenter;

import android.content.Intent;
import android.view.View;

import com.zalleria.sinaweibo.SinaAuth;
import com.zalleria.util.UserPreferences;

/**
 * Unbinds Sina sharing if an account is already bound. Otherwise it records the pending type 1 and
 * starts authorisation.
 */
final class SinaShareClickListener implements android.view.View.OnClickListener {

	final UserSheQuShare share;

	SinaShareClickListener(UserSheQuShare share) {
		super();
		this.share = share;
	}

	@Override
	public final void onClick(View v) {
		if (UserSheQuShare.sinaBound) {
			UserSheQuShare.unbindShareType(share, 1);
		} else {
			UserSheQuShare.pendingBindType = 1;
			// Stored credentials are cleared so that authorisation starts from scratch.
			UserPreferences.getInstance().setSinaAccessSecret(null);
			UserPreferences.getInstance().setSinaAccessToken(null);
			Intent intent = new Intent(share, SinaAuth.class);
			share.startActivity(intent);
		}
	}

}
