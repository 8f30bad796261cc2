/*
 * Empties the image cache off the UI thread inside the activity's clear-cache progress dialog. The
 * dialog is shown before the work and dismissed afterwards with a message, once
 * SettingActivity.clearCache has run on the ImageLoader storage path.
 */
package com.zalleria.labs;

import android.os.AsyncTask;

import com.zalleria.R;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.image.ImageLoader;

final class ClearCacheTask extends AsyncTask{
	
	ClearCacheTask(final SettingActivity settingActivity) {
		super();
		this.activity = settingActivity;
	}

	private final SettingActivity activity;

	@Override
	protected final void onPostExecute(final Object result) {
		this.activity.dismissDialog(R.id.clear_cache_dialog);
		MessageHelper.showMessage(this.activity, "清除成功");
	}

	
	@Override
	protected final void onPreExecute() {
		this.activity.showDialog(R.id.clear_cache_dialog);
	}

	@Override
	protected final Object doInBackground(final Object[] param) {
		this.activity.clearCache(ImageLoader.getStoragePath());
		return null;
	}
}
