/*
 * Shows a shop's scan history over a date range. onCreate reads the shop id from the intent, fills
 * the end date with today and the start date with a date one month earlier. The date fields are
 * not focusable; clicking them opens date pickers whose listeners write the chosen date back as
 * text. The query button sends the two field texts with the shop id. The reply with id 911
 * replaces the list rows, and tapping a row opens its details.
 */
package com.zalleria.labs.merchant;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.ScanHistory;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.ProgressDialogHelper;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.ui.adapter.ScanHistoryAdapter;
import com.zalleria.ui.widget.PagerListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanHistoryActivity extends BaseActivity implements View.OnClickListener, ResultListener {
	private ScanHistoryAdapter scanHistoryAdapter;
	/**
	 * Shared with the adapter and read by ScanHistoryItemClickListener, so it is only changed in
	 * place after onCreate assigns it.
	 */
	ArrayList<ScanHistory> scanHistories;
	private JsonArrayTask historyQueryTask;
	int shopId;// 商店id
	/**
	 * Both pickers open on this date, which onCreate moves back one month.
	 */
	private Date selectedDate = new Date();
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	EditText startDateField;
	EditText endDateField;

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
				case 911:
					// The local name shadows the field, hence the this. qualifier on the next
					// lines.
					ArrayList<ScanHistory> scanHistories = ScanHistory.parseScanHistories(resultJson);
					this.scanHistories.clear();
					this.scanHistories.addAll(scanHistories);
					scanHistoryAdapter.notifyDataSetChanged();
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edit_history_start_date:
				// getYear counts from 1900, so 1900 is added to get the calendar year the picker
				// expects.
				DatePickerDialog dialog = new DatePickerDialog(this, new StartDateSetListener(this), selectedDate.getYear() + 1900, selectedDate.getMonth(), selectedDate.getDate());
				dialog.show();
				break;
			case R.id.edit_history_end_date:
				DatePickerDialog endDatePicker = new DatePickerDialog(this, new EndDateSetListener(this), selectedDate.getYear() + 1900, selectedDate.getMonth() + 1, selectedDate.getDate());
				endDatePicker.show();
				break;
			case R.id.btn_history_query:
				scanHistories.clear();
				scanHistoryAdapter.notifyDataSetChanged();
				JsonArrayTask.cancelTask(historyQueryTask);
				historyQueryTask = new JsonArrayTask(handler, this);
				// The request sends whatever text the two fields hold: either the padded
				// yyyy-MM-dd form set in onCreate or the unpadded form written by the date
				// listeners.
				JSONObject jsonObject = JsonRequests.buildShopTimeRange(shopId, startDateField.getText().toString(), endDateField.getText().toString());
				historyQueryTask.enableProgress();
				historyQueryTask.execute(JsonHelper.toJsonArray(jsonObject));
				break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithTitleBar(R.layout.scan_history);
		getTitleBar().setTitle("历史记录");
		startDateField = (EditText) findViewById(R.id.edit_history_start_date);
		endDateField = (EditText) findViewById(R.id.edit_history_end_date);
		// Not focusable, so no keyboard opens and the dates change only through the pickers opened
		// on click.
		startDateField.setFocusable(false);
		endDateField.setFocusable(false);

		if (this.getIntent().getExtras() != null) {
			// Falls back to 0 if the extra is missing.
			shopId = this.getIntent().getIntExtra("shopid", 0);
		}

		endDateField.setText(dateFormat.format(selectedDate).toString());
		// Date.setMonth rolls over, so month 0 minus one becomes December of the previous year.
		selectedDate.setMonth(selectedDate.getMonth() - 1);
		startDateField.setText(dateFormat.format(selectedDate).toString());
		startDateField.setOnClickListener(this);
		endDateField.setOnClickListener(this);
		findViewById(R.id.btn_history_query).setOnClickListener(this);

		PagerListView historyList = (PagerListView) findViewById(R.id.list_scan_history);
		scanHistories = new ArrayList<ScanHistory>();
		scanHistoryAdapter = new ScanHistoryAdapter(scanHistories);
		historyList.setAdapter(scanHistoryAdapter);
		// The footer is hidden because the whole range arrives in one reply.
		historyList.hideFooter();
		historyList.setOnItemClickListener(new ScanHistoryItemClickListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			// The loading dialog for this id is bound to the current historyQueryTask.
			case R.id.common_loading:
				dialog = ProgressDialogHelper.createProgressDialog(getString(R.string.hint_loading), historyQueryTask, this);
				break;
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

}
