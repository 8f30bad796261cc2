/*
 * Base AsyncTask that shows an optional dialog before the work starts. When the work finishes, it
 * passes the result to the RequestExecutor. An Exception result goes to deliverError; any other
 * result goes to onSuccess. The task code is attached only when it isn't -1. The dialog is then
 * dismissed, whatever the outcome.
 */
package com.zalleria.task;

import android.app.Dialog;
import android.os.AsyncTask;

import com.zalleria.entity.TaskResult;

public abstract class DialogTask<T> extends AsyncTask<T, Object, Object> {

	protected RequestExecutor listener = null;
	protected Dialog dialog = null;
	protected int taskCode = -1;

	public DialogTask(int taskCode, RequestExecutor listener) {
		this.taskCode = taskCode;
		this.listener = listener;
	}

	public DialogTask(int taskCode, RequestExecutor listener, Dialog dialog) {
		this.taskCode = taskCode;
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		// With no listener the result is dropped, but the dialog below is still dismissed.
		if (listener != null) {
			if (!(result instanceof Exception))
				if (taskCode != -1)
					listener.onSuccess(new TaskResult(taskCode, result));
				else
					listener.onSuccess(new TaskResult(result));
			else if (taskCode != -1)
				listener.deliverError(new TaskResult(taskCode, result));
			else
				listener.deliverError(new TaskResult(result));
		}
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		if (dialog != null)
			dialog.show();
	}

}
