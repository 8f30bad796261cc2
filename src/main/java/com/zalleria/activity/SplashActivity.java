/*
 * Shows the splash, schedules repeated GetMessageService runs through GlobalBuffer and starts an
 * upgrade check. The check posts device info and answers through onResult on failure or
 * onArrayResult on a reply. Routing on happens in SplashHandler once message 1 arrives, one second
 * after continueLaunch.
 */
package com.zalleria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zalleria.GetMessageService;
import com.zalleria.GlobalBuffer;
import com.zalleria.R;
import com.zalleria.helper.JsonHelper;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 描述: 启动画面. Schedules the offer polling, asks the server for an upgrade (802) and offers it;
 * otherwise, or when the offer is declined, SplashHandler routes on.
 */
public class SplashActivity extends Activity implements ResultListener {
    Handler handler = new SplashHandler(this);
    boolean downloading = false;
    int progress = 0;
    NotificationManager notificationManager;
    Runnable progressRunnable = new SplashPollRunnable(this);
    DownloadTask downloadTask;
    /**
     * Set from the 802 entry before any dialog is shown, so it is in place whichever button is
     * pressed.
     */
    String downloadUrl;
    private SimpleJsonTask upgradeTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        GlobalBuffer.scheduleRepeating(PendingIntent.getService(this, 0,
                new Intent(this, GetMessageService.class), 0));
        upgradeTask = new SimpleJsonTask(this);
        upgradeTask.execute();
    }

    /**
     * Routes on after the splash has shown for a second.
     */
    final void continueLaunch() {
        // Message what=1 is the cue SplashHandler acts on; calling this twice queues two messages.
        handler.sendEmptyMessageDelayed(1, 1000L);
    }

    @Override
    public final String getRequestUrl() throws JSONException {
        // The request body is a one-element JSON array holding the device info object.
        return JsonHelper.toJsonArray(new JSONObject[]{JsonRequests.buildDeviceInfo()});
    }

    /**
     * A failed check goes on as if there were no upgrade.
     */
    @Override
    public final void onResult(Object obj) {
        continueLaunch();
    }

    @Override
    public final void onArrayResult(JSONArray result) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject obj = result.getJSONObject(i);
            // Only the entry with id 802 is acted on; a reply without one neither shows a dialog
            // nor calls continueLaunch here.
            if (obj.optInt("id") == 802) {
                downloadUrl = obj.optString("downloadurl");
                // needupgrade false continues at once; true waits for the user's choice in the
                // dialog.
                if (obj.optBoolean("needupgrade")) {
                    new AlertDialog.Builder(this).setMessage(R.string.splash_upgrade)
                            .setPositiveButton(R.string.splash_upgrade_ok, new DownloadConfirmListener(this))
                            .setNegativeButton(R.string.splash_upgrade_later, new SplashDialogListener(this))
                            .show();
                } else {
                    continueLaunch();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SimpleJsonTask.cancelTask(upgradeTask);
    }
}
