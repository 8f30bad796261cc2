/*
 * Lists the detail records of one shop for one history time, loaded with the time and shop id from
 * the intent, and lets the merchant attach an invoice number to a record that has none. The
 * dialog's submit listener starts submitInvoice and stores the row position and typed text in
 * selectedPosition and pendingInvoiceId. When the reply with id 324 succeeds, that row's invoice
 * id is set to the pending text, and later clicks on the row then do nothing.
 */
package com.zalleria.labs.merchant;

import android.app.Dialog;
import android.os.Bundle;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.ScanHistoryDetail;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.ProgressDialogHelper;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.ui.adapter.ScanHistoryDetailAdapter;
import com.zalleria.ui.widget.PagerListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanHistoryDetailActivity extends BaseActivity implements ResultListener {
	ArrayList<ScanHistoryDetail> details;
	private ScanHistoryDetailAdapter detailAdapter;
	private JsonArrayTask detailLoadTask;
	JsonArrayTask invoiceSubmitTask;
	private String recordTime;
	private int shopId;

	/**
	 * Row index and text of the latest submitted invoice, written by
	 * SubmitDetailInvoiceDialogListener and read only when a 324 reply succeeds.
	 */
	int selectedPosition = 0;
	String pendingInvoiceId = "";

	/**
	 * 提交小票号码
	 */
	void submitInvoice(int useRecordId, String invoiceNumber) {
		JsonArrayTask.cancelTask(invoiceSubmitTask);
		invoiceSubmitTask = new JsonArrayTask(handler, this);
		invoiceSubmitTask.enableProgress();
		invoiceSubmitTask.setLoadingResId(R.id.redeem_dialog);
		JSONObject jsonObject = JsonRequests.buildInvoiceUseCoupon(useRecordId, invoiceNumber);
		invoiceSubmitTask.execute(JsonHelper.toJsonArray(jsonObject));
	}

	private void loadDetails() {
		JsonArrayTask.cancelTask(detailLoadTask);
		detailLoadTask = new JsonArrayTask(handler, this);
		// Asks for the records of the shop that share the given time; the reply arrives with id
		// 912.
		JSONObject jsonObject = JsonRequests.buildShopTimeRangeSame(shopId, recordTime);
		detailLoadTask.enableProgress();
		detailLoadTask.execute(JsonHelper.toJsonArray(jsonObject));
	}

	@Override
	public final String getRequestUrl() {
		return null;
	}

	@Override
	public final void onResult(Object data) {
	}

	@Override
	public final void onArrayResult(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject resultJson = jsonArray.getJSONObject(i);
			switch (resultJson.optInt("id")) {
				case 912:
					ArrayList<ScanHistoryDetail> scanHistories = ScanHistoryDetail.parseScanHistoryDetails(resultJson);
					// Cleared and refilled in place because the adapter wraps this same list.
					details.clear();
					this.details.addAll(scanHistories);
					detailAdapter.notifyDataSetChanged();
					break;
				case 324:
					if (JsonHelper.isSuccess(resultJson)) {
						MessageHelper.showError(this, R.string.scan_submit_successful);
						// Stores the typed number on the row locally, so the list shows it and
						// ScanHistoryDetailItemClickListener ignores further clicks on it.
						this.details.get(selectedPosition).setInvoiceId(pendingInvoiceId);
						detailAdapter.notifyDataSetChanged();
					} else {
						MessageHelper.showError(this, resultJson.optString("returnreason"));
					}
					break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithTitleBar(R.layout.scan_detail);
		getTitleBar().setTitle("记录详情");

		PagerListView historyList = (PagerListView) findViewById(R.id.list_scan_history);
		details = new ArrayList<ScanHistoryDetail>();
		detailAdapter = new ScanHistoryDetailAdapter(details);
		historyList.setAdapter(detailAdapter);
		historyList.hideFooter();
		historyList.setOnItemClickListener(new ScanHistoryDetailItemClickListener(this));

		// Without extras no request is sent and the list stays empty.
		if (this.getIntent().getExtras() != null) {
			recordTime = this.getIntent().getStringExtra("time");
			shopId = this.getIntent().getIntExtra("shopid", 0);
			loadDetails();
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case R.id.common_loading:
				dialog = ProgressDialogHelper.createProgressDialog(getString(R.string.hint_loading), detailLoadTask, this);
				break;
			case R.id.redeem_dialog:
				dialog = ProgressDialogHelper.createProgressDialog(getString(R.string.hint_loading), invoiceSubmitTask, this);
				break;
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JsonArrayTask.cancelTask(detailLoadTask);
		JsonArrayTask.cancelTask(invoiceSubmitTask);
	}

}
