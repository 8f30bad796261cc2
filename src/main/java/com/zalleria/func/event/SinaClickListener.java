/*
 * Toggles the first share channel. If it is already bound, the tap only toggles its box and stops.
 * Otherwise it sets shareType to 1, clears the stored Sina token and secret, and opens SinaAuth to
 * authorize again.
 */
package com.zalleria.func.event;

import android.content.Intent;
import android.view.View;

import com.zalleria.sinaweibo.SinaAuth;
import com.zalleria.util.UserPreferences;

final class SinaClickListener implements View.OnClickListener {


	final EventShare eventShare;
	
	SinaClickListener(EventShare eventShare) {
		this.eventShare = eventShare;
	}
	@Override
	public final void onClick(View view) {
		if (EventShare.sinaChecked) {
			EventShare.unbindChannel();
			return;
		}
		EventShare.shareType = 1;
		UserPreferences.getInstance().setSinaAccessSecret(null);
		UserPreferences.getInstance().setSinaAccessToken(null);
		Intent i = new Intent(eventShare, SinaAuth.class);
		eventShare.startActivity(i);
	}
}
