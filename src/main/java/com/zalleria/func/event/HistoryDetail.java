/*
 * Loads a single coupon-use record named by the usecouponid extra as soon as the screen is
 * created, with a progress dialog, and fills six text views from the fields of the 915 reply. A
 * failed reply shows the server's reason instead. onDestroy cancels the request.
 */
package com.zalleria.func.event;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.ProgressDialogHelper;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryDetail extends BaseActivity implements ResultListener {

	private TextView usernameView;
	private TextView useDateView;
	private TextView eidView;
	private TextView enameView;
	private TextView couponView;
	private TextView invoiceView;
	/**
	 * Stays null when the intent lacks the extra; it is passed to buildCouponUseDetail unchanged.
	 */
	private String useCouponId = null;
	private JsonArrayTask detailTask;

	@Override
	public final String getRequestUrl() {
		return null;
	}

	@Override
	public final void onResult(Object result) {

	}

	@Override
	public final void onArrayResult(JSONArray array) throws JSONException {
		// Each reply object is dispatched by id; only 915 is handled.
		for (int i = 0, len = array.length(); i < len; i++) {
			JSONObject jo = array.getJSONObject(i);
			int actionId = jo.optInt("id");
			switch (actionId) {
			case 915:
				if (JsonHelper.isSuccess(jo)) {
					// optString returns "" for a missing key, so absent fields show as blank text.
					String username = jo.optString("username");
					String useDate = jo.optString("useddate");
					String eid = jo.optString("eid");
					String ename = jo.optString("ename");
					String useCoupon = jo.optString("usecouponid");
					String invoice = jo.optString("invoiceno");

					usernameView.setText(username);
					useDateView.setText(useDate);
					eidView.setText(eid);
					enameView.setText(ename);
					couponView.setText(useCoupon);
					invoiceView.setText(invoice);
				} else {
					MessageHelper.showMessage(this, jo.optString("returnreason"));
				}

				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_use_detail);

		usernameView = (TextView) findViewById(R.id.username);
		useDateView = (TextView) findViewById(R.id.date);
		eidView = (TextView) findViewById(R.id.eid);
		enameView = (TextView) findViewById(R.id.ename);
		couponView = (TextView) findViewById(R.id.useCouponId);
		invoiceView = (TextView) findViewById(R.id.invoice);

		// The views are found before the request is sent, because the reply writes to them.
		useCouponId = getIntent().getStringExtra("usecouponid");

		JsonArrayTask.cancelTask(detailTask);
		detailTask = new JsonArrayTask(handler, this);
		detailTask.enableProgress();
		JSONObject jo = JsonRequests.buildCouponUseDetail(useCouponId);
		detailTask.execute(new String[] { JsonHelper.toJsonArray(new JSONObject[] { jo }) });

		findViewById(R.id.titleBackButton).setOnClickListener(new BackClickListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// This id must match the dialog id that enableProgress shows; it ties the cancel
		// action to detailTask.
		case R.id.common_loading:
			return ProgressDialogHelper.createProgressDialog(
					getString(R.string.message_processing), detailTask, this);
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JsonArrayTask.cancelTask(detailTask);
	}
}
