package com.zalleria.func.personcenter;

import android.content.Intent;
import android.view.View;

import com.zalleria.renren.RenRenAuth;
import com.zalleria.util.UserPreferences;

/**
 * Unbinds RenRen sharing if an account is already bound. Otherwise it records the pending type 3 and
 * starts authorisation.
 */
final class RenRenShareClickListener implements android.view.View.OnClickListener {

	final UserSheQuShare share;

	RenRenShareClickListener(UserSheQuShare share) {
		super();
		this.share = share;
	}

	@Override
	public final void onClick(View v) {
		if (UserSheQuShare.renrenBound) {
			UserSheQuShare.unbindShareType(share, 3);
		} else {
			UserSheQuShare.pendingBindType = 3;
			// Only the RenRen token is cleared; no secret is stored.
			UserPreferences.getInstance().setRenrenAccessToken(null);
			Intent intent = new Intent(share, RenRenAuth.class);
			share.startActivity(intent);
		}
	}

}
