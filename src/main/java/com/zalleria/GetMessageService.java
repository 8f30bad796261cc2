/*
 * Polls the server for offers and shows any it gets as a notification. Each start checks that a
 * user is logged in, then checks the current time against a window. The window is 12:00–12:59 by
 * default, or the user's saved start and end times, inclusive. Inside the window it sends one list
 * request of type 2. The reply comes back through onArrayResult, where only the entry with id 101
 * is read. Times are compared as floats of the form hour.minute, so 14:07 becomes 14.07.
 */
package com.zalleria;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.zalleria.entity.ZalleriaAD;
import com.zalleria.entity.User;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.util.UserPreferences;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮询服务，定时获取服务器相关信息
 */
public class GetMessageService extends Service implements ResultListener {

    /**
     * The one request this service has in flight; send cancels it before starting the next, so at
     * most one stays live.
     */
    private JsonArrayTask pendingRequest;

    /**
     * Pads single digits so minute 5 gives "05" and 12:05 compares as 12.05, not 12.5.
     */
    private static String twoDigits(int n) {
	if (n < 10) {
	    return "0" + n;
	} else {
	    return n + "";
	}
    }

    /**
     * Turns "HH:MM" into "HH.MM" for float parsing. Empty or colon-less input falls back to 12.00
     * when what is 1 (start) and 13.00 otherwise (end).
     */
    private static String getTime(String timeStr, int what) {
	if (!TextUtils.isEmpty(timeStr) && timeStr.contains(":")) {
	    timeStr = timeStr.replace(":", ".");
	} else if (what == 1) {
	    timeStr = "12.00";
	} else {
	    timeStr = "13.00";
	}
	return timeStr;
    }

    private void send() {
	JsonArrayTask.cancelTask(pendingRequest);
	pendingRequest = new JsonArrayTask(null, this);
	// Wraps the type-2 list request in a one-element array, the shape JsonArrayTask is given.
	JSONObject json = JsonRequests.buildListByType(2);
	pendingRequest.execute(JsonHelper.toJsonArray(new JSONObject[] { json }));

    }

    @Override
    public void onStart(Intent intent, int startId) {
	super.onStart(intent, startId);
	if (User.isLogin()) {
	    Calendar now = Calendar.getInstance();
	    int hourOfDay = now.get(Calendar.HOUR_OF_DAY);
	    int minute = now.get(Calendar.MINUTE);
	    if (!UserPreferences.getInstance().isUserSettingTime()) {
		// Without user-set times, only hour 12 qualifies, covering 12:00 through 12:59.
		if (hourOfDay >= 12 & hourOfDay < 13) {
		    send();
		}
	    } else {
		String startTime = getTime(
			UserPreferences.getInstance().getStartTime(), 1);
		String endTime = getTime(
			UserPreferences.getInstance().getEndTime(), 2);

		// For example, 9:05 gives "9.05" → 9.05, which lies inside a saved window of 8:30–10:00
		// (8.30 to 10.00).
		float now_f = Float.parseFloat(hourOfDay + "" + "."
			+ twoDigits(minute));
		if (Float.parseFloat(startTime) <= now_f && Float.parseFloat(endTime) >= now_f) {
		    send();
		}
	    }

	}
    }

    @Override
    public final String getRequestUrl() {
	return null;
    }

    @Override
    public final void onArrayResult(JSONArray jsons) throws JSONException {

	if (jsons != null && jsons.length() > 0) {
	    for (int i = 0; i < jsons.length(); i++) {
		JSONObject json = jsons.getJSONObject(i);
		// Entries whose id isn't 101 fall through the switch and are ignored.
		int id = json.optInt("id");
		switch (id) {

		case 101:
		    if (JsonHelper.isSuccess(json)) {
			JSONArray links = json.optJSONArray("rec0");
			JSONArray merchants = json.optJSONArray("rec1");
			JSONArray events = json.optJSONArray("rec2");
			if ((links != null && links.length() > 0)
				|| (merchants != null && merchants.length() > 0)
				|| (events != null && events.length() > 0)) {
			    // A single advert shows its text; several show only the count.
			    ZalleriaAD ad = ZalleriaAD.getFromJSonObj(json);
			    if (ad.getCount() == 1) {
				NotificationHelper.showNotification(
					getApplicationContext(),
					ad.toString());
			    } else {
				NotificationHelper.showNotification(
					getApplicationContext(), ad.getCount()
						+ "");
			    }
			}

		    } else {
			// On a failed 101 reply, the server's returnreason text is shown instead.
			MessageHelper.showError(this,
				json.optString("returnreason"));
		    }
		    break;

		}
	    }
	}
    }

    @Override
    public final void onResult(Object response) {

	response.toString();
    }

    @Override
    public IBinder onBind(Intent intent) {
	// Returns null, so clients can't bind; the service works only through start requests.
	return null;
    }

    @Override
    public void onCreate() {
	super.onCreate();

    }

    @Override
    public void onDestroy() {
	super.onDestroy();
    }

}
