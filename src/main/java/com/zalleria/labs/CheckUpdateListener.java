/*
 * Starts an update check when its preference is tapped. It stores a new SimpleJsonTask, built from
 * the activity's messageHandler and the activity itself, in updateTask, and then runs it with
 * progress enabled.
 */
package com.zalleria.labs;

import android.preference.Preference;

import com.zalleria.net.SimpleJsonTask;

final class CheckUpdateListener implements Preference.OnPreferenceClickListener {
	CheckUpdateListener(final SettingActivity settingActivity) {
		this.activity = settingActivity;
	}

	private final SettingActivity activity;

	@Override
	public final boolean onPreferenceClick(final Preference preference) {

		this.activity.updateTask = new SimpleJsonTask(
				this.activity.messageHandler, this.activity);
		this.activity.updateTask.enableProgress();
		this.activity.updateTask.execute(new String[] {});
		// Returning true marks the click as handled.
		return true;
	}
}
