/*
 * Runs the network location lookup off the main thread. It posts the collected cell and wifi
 * arrays as one JSON request, parses the reply's location object into fields, and then, back on
 * the main thread, hands a new Location to the fetcher that created it. The position travels
 * through the fields rather than the task result. Any failure leaves the fields at 0, and nothing
 * is delivered.
 */
package com.zalleria.helper.location;

import android.location.Location;
import android.os.AsyncTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

final class GeoLookupTask extends AsyncTask {
	final LocationFetcher fetcher;
	double latitude = 0.0D;
	double longitude = 0.0D;
	int accuracy = 0;

	GeoLookupTask(LocationFetcher fetcher) {
		this.fetcher = fetcher;
	}

	// Stores the looked-up position in the fields; the result itself is always null
	private Location requestLocation(JSONArray[] towers) {
		try {
			JSONObject request = new JSONObject();
			request.put("version", "1.1.0");
			request.put("host", "maps.google.com");
			request.put("request_address", false);
			// Index 0 holds the cell array and index 1 the wifi array, as LocationFetcher.start
			// fills them.
			request.put("cell_towers", towers[0]);
			request.put("wifi_towers", towers[1]);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(
					"https://www.google.com/loc/json");

			post.setEntity(new StringEntity(request
					.toString()));
			HttpResponse response = client
					.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();

			HttpEntity httpEntity = response.getEntity();
			// Any status other than 200 leaves all three fields at 0.
			if (statusCode == 200) {
				byte[] body = EntityUtils.toByteArray(httpEntity);
				if (body != null) {
					JSONObject resultObj = new JSONObject(new String(
							body, "UTF-8"));
					// getJSONObject throws when the reply has no location object; the catch then
					// leaves the fields unchanged.
					this.latitude = resultObj.getJSONObject("location")
							.optDouble("latitude");
					this.longitude = resultObj.getJSONObject("location")
							.optDouble("longitude");
					this.accuracy = resultObj.getJSONObject("location").optInt(
							"accuracy");
				}
			}

			httpEntity.consumeContent();

		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return requestLocation((JSONArray[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// A coordinate of exactly 0 counts as no result, so a failed request, which leaves both
		// fields at 0, delivers nothing.
		if ((this.latitude == 0.0D) || (this.longitude == 0.0D))
			return;

		Location locationObj = new Location("");

		locationObj.setLatitude(this.latitude);
		locationObj.setLongitude(this.longitude);
		locationObj.setAccuracy(this.accuracy);
		// The fix is stamped with the device's current time rather than a time taken from the
		// reply.
		locationObj.setTime(System.currentTimeMillis());
		// lastLocation is set before onLocation runs, so the subclass already sees it.
		this.fetcher.lastLocation = locationObj;
		this.fetcher.onLocation(locationObj);
	}
}
