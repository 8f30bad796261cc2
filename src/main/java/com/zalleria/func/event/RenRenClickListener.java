/*
 * Toggles the third share channel. If it is bound, unbindRenRen runs and nothing else.
 * Otherwise it sets shareType to 3, clears only the stored Renren access token and opens
 * RenRenAuth.
 */
package com.zalleria.func.event;

import android.content.Intent;
import android.view.View;

import com.zalleria.renren.RenRenAuth;
import com.zalleria.util.UserPreferences;

final class RenRenClickListener implements View.OnClickListener {
	
	final EventShare eventShare;
	
	RenRenClickListener(EventShare eventShare) {
		this.eventShare = eventShare;
	}

	@Override
	public final void onClick(View view) {
		if (EventShare.renrenChecked) {
			EventShare.unbindRenRen();
			return;
		}
		EventShare.shareType = 3;
		UserPreferences.getInstance().setRenrenAccessToken(null);
		Intent i = new Intent(eventShare, RenRenAuth.class);
		eventShare.startActivity(i);
	}

}
