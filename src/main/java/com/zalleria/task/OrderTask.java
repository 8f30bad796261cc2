/*
 * Builds and posts order requests by code. execute's switch only prepares the JSON body for each
 * code, tagged with that code as its id. Every case then goes through the same post, wrapped as a
 * one-element array. Codes 311, 321 and 322 send only an eid; 302 adds a status; 323 adds isuse
 * and an optional shopbcode; 301 takes a caller-supplied object; 103 sends the id alone. The
 * public methods start a SearchTask or RequestTask, some with a progress dialog. Each task field
 * holds the latest task of its kind.
 */
package com.zalleria.task;

import android.content.Context;

import com.zalleria.entity.TaskResult;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.ProgressDialogHelper;

import org.json.JSONObject;

public final class OrderTask extends TaskBase implements RequestExecutor {

    public OrderTask(Context context, TaskListener listener) {
	this.context = context;
	this.listener = listener;
    }

    @Override
    public Object execute(int type, Object... params) {
	Object result = null;
	try {
	    JSONObject json = null;
	    // A type with no case leaves json null when it reaches the post below.
	    switch (type) {
	    case 103:
		json = JsonHelper.createIdObject(103);
		break;
	    case 301:
		json = JsonHelper.toJsonObject(params[0]);
		JsonHelper.putId(301, json);
		break;
	    case 311:
		json = JsonHelper.createIdObject(311);
		json.put("eid", params[0]);
		break;
	    case 302:
		json = JsonHelper.createIdObject(302);
		json.put("eid", params[0]);
		json.put("status", params[1]);
		break;
	    case 321:
		json = JsonHelper.createIdObject(321);
		json.put("eid", params[0]);
		break;
	    case 322:
		json = JsonHelper.createIdObject(322);
		json.put("eid", params[0]);
		break;

	    case 323:
		json = JsonHelper.createIdObject(323);
		json.put("eid", params[0]);
		json.put("isuse", params[1]);
		// shopbcode is optional and is sent as "" when no third parameter is given.
		if (params.length > 2) {
		    json.put("shopbcode", params[2]);
		} else {
		    json.put("shopbcode", "");
		}
		break;
	    }

	    result = new HttpRequester().post(JsonHelper.toJsonArray(new JSONObject[] { json }));
	} catch (Exception e) {
	    result = e;
	}
	return result;
    }

    @Override
    public void onSuccess(TaskResult result) {
	super.deliverSuccess(result);
    }

    SearchTask queryOrderTask;

    public void queryOrder(int orderId) {
	// No dialog is passed, so this query runs without visible progress; closeOrder does the same.
	queryOrderTask = new SearchTask(311, this);
	queryOrderTask.execute(orderId);
    }

    SearchTask statusTask;

    public void updateStatus(int orderId, int status) {
	statusTask = new SearchTask(302, this,
		new ProgressDialogHelper(context).createDefaultDialog());
	statusTask.execute(orderId, status);
    }

    RequestTask updateOrderTask;

    public void updateUsage(int orderId, boolean isUsage, String shopBarcode) {
	// Arguments are passed in the eid, isuse, shopbcode order that case 323 reads.
	updateOrderTask = new RequestTask(this, new ProgressDialogHelper(context).createDefaultDialog());
	updateOrderTask.execute(orderId, isUsage, shopBarcode);
    }

    public void submit(int orderId, boolean isUsage, String shopBarcode) {
	// Same as updateUsage, with identical arguments.
	updateUsage(orderId, isUsage, shopBarcode);
    }

    SearchTask closeOrderTask;

    public void closeOrder(int orderId) {
	closeOrderTask = new SearchTask(321, this);
	closeOrderTask.execute(orderId);
    }

    SearchTask joinTask;

    public void join(int orderId) {
	joinTask = new SearchTask(322, this,
		new ProgressDialogHelper(context).createDefaultDialog());
	joinTask.execute(orderId);
    }
}
