/*
 * Downloads a file over an HTTP GET on a background thread, holds it in memory, writes it to
 * DisplayUtil.getApkFile() and passes it to DisplayUtil.installApk. The task shares state with the
 * About screen it was built with. onPreExecute sets about.downloading and posts
 * about.progressRunnable, and onProgressUpdate stores each percentage in about.progress.
 * onPostExecute clears the flag, removes the runnable and cancels notification 19860628.
 */
package com.zalleria.func.setting;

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

final class ApkDownloadTask extends AsyncTask {
	final About about;

	/**
	 * Kept as a field so onCancelled, which runs on the UI thread, can disconnect the request that
	 * download opened.
	 */
	private HttpURLConnection connection;
	private InputStream input = null;
	/**
	 * Set from the response header on each download and used only to scale progress.
	 */
	private int contentLength = 0;

	ApkDownloadTask(About about) {
		this.about = about;
	}

	/**
	 * Returns null in every case. Exceptions are printed and swallowed, so on failure the write
	 * and install steps are simply skipped.
	 */
	private String download(String... url) {
		try {
			URL realUrl = new URL(url[0]);
			connection = (HttpURLConnection) realUrl.openConnection();
			connection.setRequestMethod("GET");
			// Both timeouts are 10 seconds, so a stalled connect or read ends in an IOException
			// that is caught below.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(false);
			connection.setDoInput(true);
			connection.connect();
			InputStream inputStream = connection.getInputStream();
			int code = connection.getResponseCode();
			contentLength = connection.getContentLength();
			// The whole body stays in memory until the read loop ends, so a cancelled or failed
			// read never opens the target file.
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			int len = 0;
			byte[] buffer = new byte[1024];
			int total = 0;
			while ((len = inputStream.read(buffer)) > 0) {
				// A cancelled download stops here, so it neither writes nor installs the file.
				if (isCancelled())
					return null;
				outputStream.write(buffer, 0, len);
				// total counts the bytes so far. For example, 512000 of 2048000 bytes gives
				// 512000*100/2048000 = 25 below, and the long arithmetic keeps large files from
				// overflowing int.
				total += len;
				// publishProgress方法会触发-〉onProgressUpdate; without a length (-1) it stays at 0.
				publishProgress(new Integer[] { contentLength > 0 ? (int) (total * 100L / contentLength) : 0 });
			}
			byte[] received = outputStream.toByteArray();
			outputStream.close();
			File apk = DisplayUtil.getApkFile();
			BufferedOutputStream writer = new BufferedOutputStream(
					new FileOutputStream(apk, false), 8 * 1024);
			writer.write(received);
			writer.close();
			DisplayUtil.installApk(about, apk);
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
	protected final Object doInBackground(Object[] params) {
		// The first execute argument must be a String URL, or the cast throws ClassCastException.
		return download((String) params[0]);
	}

	@Override
	protected final void onCancelled() {
		try {
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
			if (input != null) {
				input.close();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected final void onPostExecute(Object unuse) {
		about.downloading = false;
		// Drops any pending post of progressRunnable once the download has ended.
		about.uiHandler.removeCallbacks(about.progressRunnable);
		about.notificationManager.cancel(19860628);
	}

	@Override
	protected final void onPreExecute() {
		about.downloading = true;
		// Removing first means a restart never leaves two copies of progressRunnable queued.
		about.uiHandler.removeCallbacks(about.progressRunnable);
		about.uiHandler.post(about.progressRunnable);
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		Integer array[] = (Integer[]) values;
		int percent = array[0];
		about.progress = percent;
	}
}
