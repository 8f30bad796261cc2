/*
 * Starts a cache clear when its preference is tapped, first cancelling the ClearCacheTask the
 * activity still holds and then replacing it with a new one.
 */
package com.zalleria.labs;

import android.preference.Preference;

import com.zalleria.net.SimpleJsonTask;

final class ClearCacheListener implements Preference.OnPreferenceClickListener {
	ClearCacheListener(final SettingActivity settingActivity) {
		this.activity = settingActivity;
	}
	
	private final SettingActivity activity;
	
	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		SimpleJsonTask.cancelTask(this.activity.clearCacheTask);
		// The new task must be stored before execute, because its onPreExecute shows the dialog
		// that onCreateDialog builds from clearCacheTask.
		this.activity.clearCacheTask = new ClearCacheTask(this.activity);
		this.activity.clearCacheTask.execute(new String[] {});
		return true;
	}
}
