/*
 * Turns GPS coordinates into a city name. execute, for type 4096, reads a GpsInfo and calls
 * Http.geocodeLatLng off the main thread; locate starts this through a RequestTask. onSuccess then
 * parses the geocoder JSON (status, results, address_components) and reports a TaskResult with
 * code 4096 to the listener. The cityName field chooses between two parse paths. The class also
 * has a static list of 38 cities, and saveCity stores the chosen city both in memory and in
 * preferences.
 */
package com.zalleria.task;

import android.content.Context;
import android.text.TextUtils;

import com.zalleria.GlobalBuffer;
import com.zalleria.entity.City;
import com.zalleria.entity.GpsInfo;
import com.zalleria.entity.TaskResult;
import com.zalleria.helper.AppPreferences;
import com.zalleria.net.Http;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CityLocationTask extends TaskBase implements RequestExecutor {

    /**
     * Empty means the reply is searched for the locality; non-empty switches onSuccess to the
     * second-result branch.
     */
    private String cityName = "";

    RequestTask geocodeTask;

    public CityLocationTask(Context context, TaskListener listener) {
	this.context = context;
	this.listener = listener;
    }

    public CityLocationTask(Context context, TaskListener listener, String cityName) {
	this.context = context;
	this.listener = listener;
	this.cityName = cityName;
    }

    /**
     * Ids run from 1 to 38 in list order.
     */
    public static ArrayList<City> getCities() {
	ArrayList<City> citys = new ArrayList<City>();
	try {

	    citys.add(new City(1, "上海", "sh"));
	    citys.add(new City(2, "杭州", "hz"));
	    citys.add(new City(3, "南京", "nj"));
	    citys.add(new City(4, "苏州", "sz"));
	    citys.add(new City(5, "无锡", "wx"));
	    citys.add(new City(6, "济南", "jn"));
	    citys.add(new City(7, "厦门", "xm"));
	    citys.add(new City(8, "宁波", "nb"));
	    citys.add(new City(9, "福州", "fz"));
	    citys.add(new City(10, "青岛", "qd"));
	    citys.add(new City(11, "合肥", "hf"));
	    citys.add(new City(12, "扬州", "yz"));
	    citys.add(new City(13, "南通", "nt"));

	    citys.add(new City(14, "北京", "bj"));
	    citys.add(new City(15, "天津", "tj"));
	    citys.add(new City(16, "沈阳", "sy"));
	    citys.add(new City(17, "大连", "dl"));
	    citys.add(new City(18, "长春", "cc"));
	    citys.add(new City(19, "哈尔滨", "heb"));
	    citys.add(new City(20, "石家庄", "sjz"));
	    citys.add(new City(21, "太原", "ty"));

	    citys.add(new City(22, "广州", "gz"));
	    citys.add(new City(23, "香港", "xg"));
	    citys.add(new City(24, "深圳", "sz"));

	    citys.add(new City(25, "武汉", "wh"));
	    citys.add(new City(26, "郑州", "zz"));
	    citys.add(new City(27, "长沙", "cs"));
	    citys.add(new City(28, "海南", "hn"));
	    citys.add(new City(29, "珠海", "zh"));
	    citys.add(new City(30, "南昌", "nc"));

	    citys.add(new City(31, "成都", "cd"));
	    citys.add(new City(32, "西安", "xa"));
	    citys.add(new City(33, "重庆", "cq"));

	    citys.add(new City(34, "昆明", "km"));
	    citys.add(new City(35, "乌鲁木齐", "wlmq"));
	    citys.add(new City(36, "西宁", "xn"));
	    citys.add(new City(37, "兰州", "lz"));
	    citys.add(new City(38, "贵阳", "gy"));
	} catch (Exception e) {
	}
	return citys;
    }

    @Override
    public void onSuccess(TaskResult result) {
	try {
	    JSONObject reply = new JSONObject(result.getTaskobj().toString());
	    String status = reply.optString("status");
	    String city = "";
	    // If status isn't "OK", neither onSuccess nor onFailure is called on the listener.
	    if (status.equalsIgnoreCase("OK")) {
		JSONArray address_components;

		address_components = reply.getJSONArray("results");
		address_components = address_components.getJSONObject(0).optJSONArray("address_components");
		if (TextUtils.isEmpty(cityName)) {

		    for (int i = 0; i < address_components.length(); i++) {
			JSONObject address_component = address_components.getJSONObject(i);
			JSONArray types = address_component.getJSONArray("types");
			// Takes the first component whose first two types are locality and political; if none
			// matches, city stays "" and an empty name is reported.
			if (types.optString(0).equalsIgnoreCase("locality")
				&& types.optString(1).equalsIgnoreCase("political")) {
			    city = address_components.getJSONObject(i).optString("long_name");
			    break;
			}
		    }

		    listener.onSuccess(new TaskResult(4096, city));
		} else {
		    // Joins the second result's formatted_address with the long_name of the first result's
		    // second component. Either index missing throws, and the exception is passed to
		    // onFailure.
		    city = reply.getJSONArray("results").getJSONObject(1).optString("formatted_address")
			    + address_components.getJSONObject(1).optString("long_name");
		    listener.onSuccess(new TaskResult(4096, city));
		}
	    }
	} catch (Exception e) {
	    // Any parse error, including an empty results array, goes to onFailure with the same code
	    // 4096.
	    this.listener.onFailure(new TaskResult(4096, e));
	}
    }

    /**
     * Keeps GlobalBuffer.cityName and the saved preference the same; GlobalBuffer.onCreate reads
     * the saved value back on the next start.
     */
    public static void saveCity(String cityName) {
	GlobalBuffer.cityName = cityName;
	AppPreferences.getInstance().putString("nowcity", cityName);
    }

    public void locate(GpsInfo gps) {
	geocodeTask = new RequestTask(this);
	geocodeTask.execute(gps);
    }

    @Override
    public Object execute(int type, Object... params) {

	Object result = null;

	try {
	    switch (type) {
	    case 4096:
		HttpRequester httpRequester = new HttpRequester();
		GpsInfo gpsInfo = (GpsInfo) params[0];
		// Coordinates are turned into strings with String.valueOf before they are passed to the
		// geocoder call.
		String lat = String.valueOf(gpsInfo.latitude);
		String lng = String.valueOf(gpsInfo.longitude);
		httpRequester.http = new Http();
		result = httpRequester.http.geocodeLatLng(lat, lng);
		break;

	    }

	} catch (Exception e) {
	    // The exception is returned rather than thrown, so the caller can spot failure from the
	    // result's type.
	    result = e;
	}
	return result;

    }
}
