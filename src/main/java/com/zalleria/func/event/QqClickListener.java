/*
 * Toggles the second share channel. If it is already bound, the tap only toggles its box and stops.
 * Otherwise it sets shareType to 2, clears the stored QQ token and secret, and opens QQAuth to
 * authorize again.
 */
package com.zalleria.func.event;

import android.content.Intent;
import android.view.View;

import com.zalleria.qqweibo.QQAuth;
import com.zalleria.util.UserPreferences;

final class QqClickListener implements View.OnClickListener {

	final EventShare eventShare;
	
	QqClickListener(EventShare eventShare) {
		this.eventShare = eventShare;
	}

	@Override
	public final void onClick(View view) {
		if (EventShare.qqChecked) {
			EventShare.unbindChannel();
			return;
		}
		EventShare.shareType = 2;
		UserPreferences.getInstance().setQqAccessSecret(null);
		UserPreferences.getInstance().setQqAccessToken(null);
		Intent i = new Intent(eventShare, QQAuth.class);
		eventShare.startActivity(i);
	}
}
