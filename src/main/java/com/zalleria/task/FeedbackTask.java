/*
 * Sends user feedback. submitFeedback runs a SearchTask with code 505 and a progress dialog,
 * passing the suggestion and contact. execute builds the 505 request from those values with an
 * empty title and posts it as a one-element array. The reply goes straight to the listener.
 */
package com.zalleria.task;

import android.content.Context;

import com.zalleria.entity.TaskResult;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.ProgressDialogHelper;

import org.json.JSONObject;

public final class FeedbackTask extends TaskBase implements RequestExecutor {

    public FeedbackTask(Context context, TaskListener listener) {
	this.context = context;
	this.listener = listener;
    }

    @Override
    public Object execute(int type, Object... params) {

	Object result = null;
	try {
	    switch (type) {
	    case 505:
		JSONObject json = JsonHelper.createIdObject(505);
		// Parameter order matters: params[0] is the suggestion and params[1] the contact, matching
		// submitFeedback's execute call.
		json.put("contact", params[1]);
		json.put("suggestion", params[0]);
		json.put("title", "");
		result = new HttpRequester().post(JsonHelper.toJsonArray(new JSONObject[] { json }));
		break;

	    }
	} catch (Exception e) {
	    result = e;
	}
	return result;

    }

    public void submitFeedback(String suggestion, String contact) {
	SearchTask task = new SearchTask(505, this,
		new ProgressDialogHelper(context).createDefaultDialog());
	task.execute(suggestion, contact);
    }

    @Override
    public void onSuccess(TaskResult result) {
	listener.onSuccess(result);
    }
}
