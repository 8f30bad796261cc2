/*
 * Downloads the address passed to execute and installs the result for SettingActivity. The whole
 * body is kept in memory while a percentage is published, then written to the file from
 * DisplayUtil.createDownloadFile and passed to DisplayUtil.installApk. onPreExecute sets
 * upgradeRunning and posts upgradeProgressUpdater on the activity's handler, and onProgressUpdate
 * stores the percentage in upgradeProgress. onPostExecute clears the flag, removes the updater and
 * cancels the progress notification.
 */
package com.zalleria.labs;

import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import com.zalleria.util.DisplayUtil;

final class UpgradeDownloadTask extends AsyncTask{
	@Override
	protected final Object doInBackground(final Object[] param) {
		// execute receives the String[] built by UpgradeConfirmListener as its params array, so
		// the cast holds; the first element is the address.
		return downloadFile((String[]) param);
	}

	private HttpURLConnection connection;
	private int contentLength = 0;
	private InputStream inputStream = null;

	UpgradeDownloadTask(final SettingActivity settingActivity) {
		super();
		this.activity = settingActivity;
	}

	private String downloadFile(final String... urls) {
		try {
			// An address without a protocol throws MalformedURLException, which is caught below,
			// so the task ends without writing a file.
			URL url = new URL(urls[0]);
			this.connection = (HttpURLConnection) url.openConnection();
			this.connection.setRequestMethod("GET");
			this.connection.setConnectTimeout(10000);
			this.connection.setReadTimeout(10000);
			this.connection.setDoOutput(false);
			this.connection.setDoInput(true);
			this.connection.connect();
			InputStream is = this.connection.getInputStream();
			int responseCode = this.connection.getResponseCode();
			// -1 when the server sends no length, which keeps the published progress at 0.
			this.contentLength = this.connection.getContentLength();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int read = 0;
			while ((read = is.read(b)) > 0) {
				// A cancelled download stops here, so it neither writes nor installs the file.
				if (this.isCancelled())
					return null;
				bos.write(b, 0, read);
				// With contentLength 10240 and 3072 bytes read, this is 3072*100/10240 = 30. The
				// long multiply keeps large totals from overflowing int.
				long progress = this.contentLength > 0 ? bos.toByteArray().length * 100L / this.contentLength : 0;
				this.publishProgress(new Integer[] { (int) progress });
			}
			byte[] bytes = bos.toByteArray();
			bos.close();

			File downloadFile = DisplayUtil.createDownloadFile();

			BufferedOutputStream bufferOutputStream = new BufferedOutputStream(
					new FileOutputStream(downloadFile, false), 8192);
			bufferOutputStream.write(bytes);
			bufferOutputStream.close();
			DisplayUtil.installApk(this.activity, downloadFile);
			return null;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final void onCancelled() {
		try {
			if (this.connection != null) {
				this.connection.disconnect();
				this.connection = null;
			}

			if (this.inputStream != null) {
				this.inputStream.close();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected final void onPostExecute(final Object result) {
		// Clearing the flag and removing the queued updater stops the progress loop, and the
		// progress notification is then cancelled.
		this.activity.upgradeRunning = false;
		this.activity.handler.removeCallbacks(this.activity.upgradeProgressUpdater);
		this.activity.notificationManager.cancel(19860628);
	}


	@Override
	protected final void onPreExecute() {
		// The flag is set before the updater is posted, and earlier callbacks are removed first so
		// only one loop runs.
		this.activity.upgradeRunning = true;
		this.activity.handler.removeCallbacks(this.activity.upgradeProgressUpdater);
		this.activity.handler.post(this.activity.upgradeProgressUpdater);
	}

	@Override
	protected final void onProgressUpdate(final Object[] values) {
		Integer[] progress = (Integer[]) values;
		// The percentage is only stored on the activity; unlike DownloadTask, no text view is
		// updated here.
		this.activity.upgradeProgress = progress[0].intValue();
	}

	private final SettingActivity activity;
}
