/*
 * Links a dialog's cancel event to a task: on cancel, the stored task is handed to
 * SimpleJsonTask.cancelTask.
 */
package com.zalleria.helper;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.zalleria.net.SimpleJsonTask;

final class CancelTaskListener implements DialogInterface.OnCancelListener {

    final AsyncTask task;

    CancelTaskListener(AsyncTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        SimpleJsonTask.cancelTask(task);
    }
}
