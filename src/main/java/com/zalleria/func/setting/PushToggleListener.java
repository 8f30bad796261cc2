/*
 * Saves the push switch's checked state to UserPreferences through setUserSettingTime on each
 * click: true when checked, false otherwise.
 */
package com.zalleria.func.setting;

import android.view.View;

import com.zalleria.util.UserPreferences;

final class PushToggleListener implements View.OnClickListener {
	final TuiSong tuiSong;

	PushToggleListener(TuiSong tuiSong) {
		this.tuiSong = tuiSong;
	}

	@Override
	public final void onClick(View v) {
		if (this.tuiSong.pushSwitch.isChecked()) {
			UserPreferences.getInstance().setUserSettingTime(true);
		} else {
			UserPreferences.getInstance().setUserSettingTime(false);
		}
	}
}
