/*
 * Builds and posts merchant requests. Code 207 sends a caller-supplied object tagged with id 207.
 * When a Bitmap is also given, it goes as a JPEG body beside the JSON array; otherwise only the
 * JSON is posted. Code 210 looks up one merchant by its merno. queryMerchant runs code 210 behind
 * a progress dialog. Exceptions are returned as the result, not thrown, and replies pass to the
 * listener through deliverSuccess.
 */
package com.zalleria.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalleria.entity.TaskResult;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.ProgressDialogHelper;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public final class MerchantTask extends TaskBase implements RequestExecutor {

    public MerchantTask(Context context, TaskListener listener) {
	this.context = context;
	this.listener = listener;
    }

    @Override
    public Object execute(int type, Object... params) {

	Object result = null;
	try {
	    switch (type) {

	    case 207:
		HttpRequester requester = new HttpRequester();
		JSONObject json = JsonHelper.toJsonObject(params[0]);
		JsonHelper.putId(207, json);
		// A second parameter means an image is attached and must be a Bitmap.
		if (params.length > 1) {
		    String jsonstr = JsonHelper.toJsonArray(new JSONObject[] { json });
		    Bitmap bitmap = (Bitmap) params[1];
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    // Quality 100 writes the whole image into memory before it is posted.
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		    result = requester.postWithBody(jsonstr, stream.toByteArray());
		} else {
		    result = requester.postJson(json);
		}

		break;
	    case 210:
		HttpRequester merchantRequester = new HttpRequester();
		JSONObject request = JsonHelper.createIdObject(210);
		// params[0] is the int merchantId passed in by queryMerchant.
		request.put("merno", params[0]);
		result = merchantRequester.postJson(request);

		break;
	    }

	} catch (Exception e) {
	    result = e;
	}
	return result;
    }

    @Override
    public void onSuccess(TaskResult result) {
	super.deliverSuccess(result);
    }

    public void queryMerchant(int merchantId) {
	SearchTask task = new SearchTask(210, this,
		new ProgressDialogHelper(context).createDefaultDialog());
	task.execute(merchantId);
    }

}
