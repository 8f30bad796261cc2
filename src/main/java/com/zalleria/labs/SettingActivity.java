/*
 * Builds a settings screen in code with two tappable entries, one to clear cached images and one
 * to check for an update. The update check answer arrives in onArrayResult, which opens a confirm
 * dialog when an upgrade is needed; its listener then runs UpgradeDownloadTask with downloadUrl.
 * The task and progress fields are package-visible so the listeners and tasks in this package can
 * replace and update them. onCreateDialog builds the progress dialogs from whichever task field is
 * current, and onDestroy cancels tasks, the notification and the progress loop.
 */
package com.zalleria.labs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.zalleria.GlobalBuffer;
import com.zalleria.R;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.ProgressDialogHelper;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.util.DisplayUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends PreferenceActivity implements ResultListener {

	/**
	 * Runs upgradeProgressUpdater; UpgradeDownloadTask and onDestroy remove its pending callbacks.
	 */
	Handler handler = new Handler();
	/**
	 * Current tasks, replaced by CheckUpdateListener, ClearCacheListener and
	 * UpgradeConfirmListener, and passed to the progress dialogs in onCreateDialog.
	 */
	SimpleJsonTask updateTask;
	ClearCacheTask clearCacheTask;
	UpgradeDownloadTask upgradeTask;
	NotificationManager notificationManager;
	private PreferenceScreen updatePreference;
	private GlobalBuffer buffer;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws unless the app's Application class is GlobalBuffer.
		buffer = (GlobalBuffer) getApplication();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		PreferenceScreen prefs = this.getPreferenceManager()
				.createPreferenceScreen(this);

		PreferenceCategory clearPreferenceCategory = new PreferenceCategory(
				this);
		clearPreferenceCategory.setTitle("清除缓存");
		prefs.addPreference(clearPreferenceCategory);

		PreferenceScreen preference_clear = getPreferenceManager()
				.createPreferenceScreen(this);
		preference_clear.setTitle("清除缓存");
		preference_clear.setSummary("点击清空本地保存图片");
		prefs.addPreference(preference_clear);

		PreferenceCategory checkUpdateCategory = new PreferenceCategory(this);
		checkUpdateCategory.setTitle("检查更新");
		prefs.addPreference(checkUpdateCategory);

		updatePreference = getPreferenceManager().createPreferenceScreen(this);
		updatePreference.setTitle("检查更新");
		updatePreference.setSummary("当前版本 V"
				+ DisplayUtil.getVersionName(this));
		prefs.addPreference(updatePreference);

		// The listeners keep this activity so they can store their tasks in its fields.
		preference_clear
				.setOnPreferenceClickListener(new ClearCacheListener(this));

		updatePreference
				.setOnPreferenceClickListener(new CheckUpdateListener(this));
		this.setPreferenceScreen(prefs);
	}

	/**
	 * Given to each SimpleJsonTask. It lets work send show, dismiss and toast requests, which
	 * SettingHandler carries out on this activity.
	 */
	protected Handler messageHandler = new SettingHandler(this);

	/**
	 * Set by onArrayResult even when no upgrade is needed, and read by UpgradeConfirmListener when
	 * it starts the download.
	 */
	String downloadUrl = "";

	@Override
	public final void onResult(final Object result) {

	}

	@Override
	public final void onArrayResult(final JSONArray result) throws JSONException {
		for (int i = 0; i < result.length(); i++) {
			JSONObject jo = result.getJSONObject(i);
			switch (jo.optInt("id")) {
			case 802:
				boolean needUpdate = jo.optBoolean("needupgrade");
				downloadUrl = jo.optString("downloadurl");
				if (needUpdate) {
					showDialog(R.id.update_app_dialog);
				} else {
					MessageHelper.showToast(this, "当前为最新版本");
				}
				break;
			}

		}
	}

	/**
	 * Clears the in-memory image cache, then deletes the files under path. A SecurityException
	 * from file access is caught and dropped.
	 */
	void clearCache(final String path) {
		try {
			GlobalBuffer.getImageCache().clear();
			deleteFiles(path);
		} catch (SecurityException e) {
			e.getMessage();
		}

	}

	// Returns true if the folder contained at least one subdirectory.
	private boolean deleteFiles(final String path) {
		// Deletes each plain file directly in path and recurses into each subdirectory, leaving
		// the directories themselves in place. A missing path or a non-directory returns false
		// with nothing deleted.
		File file;
		String[] tempList;
		file = new File(path);
		if (!file.exists() || !file.isDirectory()) {
			return false;
		}
		tempList = file.list();
		File temp;
		boolean foundDirectory = false;
		for (int i = 0; i < tempList.length; i++) {
			// Avoids a doubled separator: "/a/" gives "/a/b", and "/a" gives "/a" + "/" + "b".
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				deleteFiles(path + "/" + tempList[i]);
				clearCache(path + "/" + tempList[i]);
				foundDirectory = true;
			}
		}
		return foundDirectory;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(final int id) {
		// Builds the dialogs shown by id. Each progress dialog receives the task field that is
		// current when it is built.
		switch (id) {
		case R.id.common_loading:
			return ProgressDialogHelper.createProgressDialog(
					getString(R.string.loading_text),
					updateTask, this);
		case R.id.clear_cache_dialog:
			return ProgressDialogHelper.createProgressDialog("清除缓存中",
					clearCacheTask, this);
		// The confirm button starts the upgrade download; the cancel button clears
		// GlobalBuffer.upgradeCheckEnabled.
		case R.id.update_app_dialog:
			return new AlertDialog.Builder(this)
					.setMessage("发现星河新版本，是否升级？")
					.setPositiveButton("确定", new UpgradeConfirmListener(this))
					.setNegativeButton("取消", new UpgradeCancelListener(this))
					.create();
		}

		return super.onCreateDialog(id);
	}

	@Override
	public final String getRequestUrl() throws JSONException {
		JSONObject[] req = { JsonRequests.buildDeviceInfo() };
		return JsonHelper.toJsonArray(req).toString();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops background work and the progress loop so that none of them touch the activity
		// after it is destroyed.
		SimpleJsonTask.cancelTask(clearCacheTask);
		SimpleJsonTask.cancelTask(upgradeTask);
		notificationManager.cancel(19860628);
		handler.removeCallbacks(upgradeProgressUpdater);
	}

	/**
	 * These fields are set by UpgradeDownloadTask while it runs; the flag marks a running download
	 * and the int holds its last percentage.
	 */
	boolean upgradeRunning = false;

	Runnable upgradeProgressUpdater = new UpgradeProgressUpdater(this);

	int upgradeProgress = 0;
}
