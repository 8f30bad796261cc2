/*
 * Builds progress dialogs in two ways. A static factory makes an indeterminate, cancelable dialog
 * whose cancellation cancels a given AsyncTask. An instance method uses the stored context and a
 * default string resource as its message.
 */
package com.zalleria.helper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zalleria.R;

public final class ProgressDialogHelper {

    private Context context;

    public ProgressDialogHelper(Context context) {
        this.context = context;
    }

    //create a ProgressDialog
    public static ProgressDialog createProgressDialog(String message, AsyncTask task, Context ctx) {
        ProgressDialog pd = null;

        //not allow null
        if (message != null && task != null) {
            pd = new ProgressDialog(ctx);
            pd.setMessage(message);
            pd.setIndeterminate(true);
            // Cancelling with back or an outside touch runs CancelTaskListener, which cancels the
            // task.
            pd.setOnCancelListener(new CancelTaskListener(task));
            pd.setCancelable(true);
        }

        return pd;
    }

    /**
     * This dialog gets no cancel listener, so dismissing it cancels no task; the caller must still
     * call show.
     */
    public final Dialog createDefaultDialog() {
        ProgressDialog progressDialog = new ProgressDialog(context);

        progressDialog.setMessage(context.getString(R.string.progress_defualt_msg));

        return progressDialog;
    }

}
