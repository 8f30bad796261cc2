/*
 * Background download for SplashActivity that fetches one URL into memory, writes it to the file
 * DisplayUtil supplies and asks DisplayUtil to open it. Progress goes into the activity's progress
 * field, which SplashPollRunnable shows while downloading is true. onPreExecute sets that flag and
 * starts the poll, and onPostExecute clears it, stops the poll and cancels the notification.
 */
package com.zalleria.activity;

import android.os.AsyncTask;

import com.zalleria.util.DisplayUtil;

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

final class DownloadTask extends AsyncTask {

	private HttpURLConnection connection;
	private InputStream inputStream = null;
	private int contentLength = 0;
	final SplashActivity activity;

	DownloadTask(SplashActivity activity) {
		this.activity = activity;
	}

	/**
	 * The whole body is buffered before the file is opened, so the file is written only after the
	 * stream ends. Errors are printed, and every path returns null.
	 */
	private String download(String... urls) {
		try {
			connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(false);
			connection.setDoInput(true);
			connection.connect();
			InputStream inputStream = connection.getInputStream();
			int responseCode = connection.getResponseCode();
			contentLength = connection.getContentLength();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] tmp = new byte[1024];
			int len = 0;
			int sum = 0;
			while ((len = inputStream.read(tmp)) > 0) {
				// A cancelled download stops here, so it neither writes nor opens the file.
				if (isCancelled())
					return null;
				bos.write(tmp, 0, len);
				// Example: after 3072 of 4096 bytes, progress is 3072 * 100 / 4096 = 75. The long
				// multiply keeps sum * 100 from overflowing int past about 21 MB.
				sum = sum + len;
				// Without a length (-1) the progress stays at 0.
				int progress = contentLength > 0 ? (int) (sum * 100L / contentLength) : 0;
				publishProgress(new Integer[] { progress });
			}
			byte[] bData = bos.toByteArray();
			bos.close();
			File file = DisplayUtil.getDownloadFile();
			BufferedOutputStream output = new BufferedOutputStream(
					new FileOutputStream(file, false), 8192);
			output.write(bData);
			output.close();
			DisplayUtil.openFile(activity, file);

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
	protected final Object doInBackground(Object[] params) {
		return download((String[]) params);
	}

	@Override
	protected final void onCancelled() {

		// Runs after a cancel. It disconnects the connection and ignores any error from closing.
		try {
			if (null != connection) {
				connection.disconnect();
				connection = null;
			}
			if (null != inputStream)
				inputStream.close();
		} catch (Exception e) {
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.downloading = false;
		// The poll is removed before the notification is cancelled, so the runnable cannot update
		// it again.
		activity.handler.removeCallbacks(activity.progressRunnable);
		activity.notificationManager.cancel(19860628);
	}

	@Override
	protected final void onPreExecute() {
		activity.downloading = true;
		// Removing first keeps only one polling chain running when the task is restarted.
		activity.handler.removeCallbacks(activity.progressRunnable);
		activity.handler.post(activity.progressRunnable);
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		Integer progress[] = (Integer[]) values;
		activity.progress = progress[0];
	}
}
