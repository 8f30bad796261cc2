package com.zalleria.func.merchant;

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

final class DownloadTask extends AsyncTask<String, Integer, String> {
	final Tab_Merchants owner;
	private int contentLength = 0;
	private HttpURLConnection connection;
	private InputStream inputStream = null;
	DownloadTask(Tab_Merchants owner) {
		super();
		this.owner = owner;
	}
	
	/**
	 * 按传入的URL下载文件并保存
	 */
	private String downloadFile(String... downloadUrl) {
		try {
			URL url = new URL(downloadUrl[0]);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// The whole body is read into memory before being written, so peak memory grows with
			// file size.
			connection.setDoOutput(false);
			connection.setDoInput(true);
			connection.connect();
			
			// The response code is read only after the stream opens, so an error status shows up
			// as an IOException.
			InputStream responseStream = connection.getInputStream();
			connection.getResponseCode();
			contentLength = connection.getContentLength();

			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] byteData = new byte[1024];
			int readCount, contentLoaded = 0;
			while ((readCount = responseStream.read(byteData)) > 0) {
				// A cancelled download stops here, before anything is saved or installed.
				if (isCancelled()) {
					return null;
				}
				outputStream.write(byteData, 0, readCount);
				contentLoaded += readCount;
				// 长度未知时无法计算进度
				if (contentLength > 0) {
					// Progress is in percent, e.g. 512 of 2048 bytes gives 25; the product is taken
					// as a long so files above about 21 MB do not overflow it.
					publishProgress((int) (contentLoaded * 100L / contentLength));
				}
			}
			byteData = outputStream.toByteArray();
			outputStream.close();

			File file = DisplayUtil.createCacheFile();
			BufferedOutputStream outStream = new BufferedOutputStream(
					new FileOutputStream(file, true), 8192);
			outStream.write(byteData);
			outStream.close();
			DisplayUtil.setDownloadedFile(owner, file);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The result is always null, so onPostExecute gets nothing to say whether the download
		// worked.
		return null;
	}

	@Override
	protected String doInBackground(String... urls) {
		return downloadFile(urls);
	}
	
	@Override
	protected void onCancelled() {
		try {
			if (connection != null) {
				// This runs once doInBackground has returned; disconnecting releases the connection
				// that a cancelled download left open.
				connection.disconnect();
				connection = null;
			}
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (Exception e) {
		}
		// The progress notice ends as after a finished download, unless a new download has
		// already taken it over.
		if (owner.downloadTask == this) {
			onPostExecute(null);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		owner.downloading = false;
		owner.handler.removeCallbacks(owner.progressUpdater);
		// The notification ID must match the one used by DisplayUtil.showProgress so the progress
		// notice is removed.
		owner.notificationManager.cancel(19860628);
	};
	
	@Override
	protected void onPreExecute() {
		owner.downloading = true;
		// Removing callbacks before posting keeps a single progress loop running even if a
		// previous one was left.
		owner.handler.removeCallbacks(owner.progressUpdater);
		owner.handler.post(owner.progressUpdater);
	}
	
	@Override
	protected void onProgressUpdate(Integer... progresses) {
		owner.progress = progresses[0];
	}
}
