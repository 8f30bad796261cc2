/*
 * Screen with a download button and an install button. Download cancels any previous DownloadTask
 * and starts a new one; install opens the package installer on the file that
 * DisplayUtil.getApkFile returns. Static helpers build an ongoing progress notification and start
 * installation of a given file. onDestroy cancels the task, the notification and any pending
 * progress updates.
 */
package com.zalleria.labs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.util.DisplayUtil;

import java.io.File;
import java.io.IOException;

public class DownloadActivity extends BaseActivity implements View.OnClickListener {
    private DownloadTask downloadTask;
    TextView progressText;
    NotificationManager notificationManager;
    Handler progressHandler = new Handler();
    boolean downloadStarted = false;
    int progress = 0;

    Runnable progressUpdater = new ProgressUpdater(this);

    // 安装下载好的apk
    static void installApk(DownloadActivity activity, File file) {
	Intent intent = new Intent();
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intent.setAction(Intent.ACTION_VIEW);
	intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
	activity.startActivity(intent);
    }

    // 在通知栏显示下载进度
    static void showProgressNotification(DownloadActivity activity, int percent) {
	Notification notification = new Notification(R.drawable.notify_download, "下载Pocketo.apk", System.currentTimeMillis());
	PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, null, 0);
	// The ongoing flag keeps the notification from being swiped away.
	notification.flags |= Notification.FLAG_ONGOING_EVENT;
	notification.contentView = new RemoteViews(activity.getApplicationContext().getPackageName(), R.layout.download_notification);
	notification.contentIntent = pendingIntent;
	notification.contentView.setTextViewText(R.id.notify_percent, percent + "%");
	notification.contentView.setTextViewText(R.id.notify_file_name, "Pocketo.apk");
	notification.contentView.setTextViewText(R.id.notify_site, "www.pocketo.example");
	// The maximum is 100, so percent is expected to be between 0 and 100.
	notification.contentView.setProgressBar(R.id.notify_progress, 100, percent, false);
	// A fixed id, shared with onDestroy, makes each call replace the previous notification instead
	// of adding another.
	activity.notificationManager.notify(19860628, notification);
    }

    @Override
    public void onClick(View view) {
	switch (view.getId()) {
	// 下载
	case R.id.download_start:
	    // Any earlier task is passed to SimpleJsonTask.cancelTask before a new one replaces it, so
	    // only the latest task is kept.
	    SimpleJsonTask.cancelTask(downloadTask);
	    downloadTask = new DownloadTask(this);
	    downloadTask.execute();
	    break;
	// 安装
	case R.id.download_install:
	    try {
		// If getApkFile throws IOException, nothing is opened.
		Uri uri = Uri.fromFile(DisplayUtil.getApkFile());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	    } catch (IOException e) {
	    }
	    break;
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.download);

	progressText = (TextView) findViewById(R.id.download_progress);
	notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

	findViewById(R.id.download_start).setOnClickListener(this);
	findViewById(R.id.download_install).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
      super.onDestroy();
	// Cancelling the task and clearing the notification here keeps neither alive after the screen
	// is destroyed.
	SimpleJsonTask.cancelTask(downloadTask);
	notificationManager.cancel(19860628);
	progressHandler.removeCallbacks(progressUpdater);
    }
}
