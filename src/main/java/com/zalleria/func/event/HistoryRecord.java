/*
 * Lists a shop's coupon-use records between two chosen dates, grouped under date headers, 20 per
 * page. Search validates the dates, resets paging and the collected lists, and starts a
 * SimpleJsonTask, which builds its request through getRequestUrl from shopId, the date texts and
 * pageOffset. The 914 reply is parsed in onArrayResult: it adds header and record items to
 * displayRecords, sets on each item the count of its date in allDates, and rebuilds the adapter.
 * Scrolling near the end loads the next page while hasMore is set.
 */
package com.zalleria.func.event;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.ui.widget.StatusView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryRecord extends BaseActivity implements OnClickListener,
		OnScrollListener, ResultListener {

	private long shopId;
	private StatusView loadingDialog;
	private SimpleJsonTask recordTask;

	int startYear, startMonth, startDay;
	int endYear, endMonth, endDay;
	String startDate, endDate;

	/**
	 * Created once, so both pickers open on the date of screen creation.
	 */
	private Calendar calendar = Calendar.getInstance(Locale.CHINA);

	/**
	 * Holds only the most recent page; the 914 reply replaces it.
	 */
	private ArrayList<EventItem> records;

	/**
	 * Holds headers and records from every page loaded since the last reset.
	 */
	private ArrayList<EventItem> displayRecords = null;
	private List<String> dates = null;
	/**
	 * Holds one entry per record over all pages, and countOccurrences counts from it.
	 */
	private List<String> allDates = new ArrayList<String>();

	/**
	 * Advances by 20 only when a full page arrives.
	 */
	private int pageOffset = 0;
	private boolean hasMore = false;

	TextView startDateView;
	TextView endDateView;
	private ListView recordList;
	private EventAdapter adapter;
	private DatePickerDialog.OnDateSetListener startDateListener = new StartDateListener(
			this);
	private DatePickerDialog.OnDateSetListener endDateListener = new EndDateListener(
			this);

	/**
	 * A linear scan. For example, allDates [A, A, B] gives 2 for A and 1 for B.
	 */
	private int countOccurrences(String dateString) {
		int tempCount = 0;
		for (String date : allDates) {
			if (date.equals(dateString)) {
				tempCount++;
			}
		}
		Log.d(dateString + "   tempCount:", tempCount + "");
		return tempCount;
	}

	// Pads a single-digit date field with a leading zero
	static String toTwoDigits(int value) {
		// For example, 7 gives "07" and 12 stays "12".
		String text = Integer.toString(value);
		return text.length() == 1 ? "0" + text : text;
	}

	private void reloadRecords() {
		SimpleJsonTask.cancelTask(recordTask);
		// Switches the status view to content before the task runs; the task takes no arguments
		// and gets its body from getRequestUrl.
		loadingDialog.showContent();
		recordTask = new SimpleJsonTask(handler, this);
		recordTask.execute(new String[0]);
	}

	@Override
	public final String getRequestUrl() {
		// Type 2 and page size 20 are fixed; the size matches the full-page test in onArrayResult.
		JSONObject jo = JsonRequests.buildShopTypeByDate(shopId, 2, startDate,
				endDate, pageOffset, 20);
		return JsonHelper.toJsonArray(new JSONObject[] { jo });
	}

	@Override
	public final void onResult(Object result) {
		loadingDialog.showError();
	}

	@Override
	public final void onArrayResult(JSONArray array) throws JSONException {
		for (int i = 0, len = array.length(); i < len; i++) {
			JSONObject jo = array.getJSONObject(i);
			int actionId = jo.optInt("id");

			switch (actionId) {
			case 914:
				if (JsonHelper.isSuccess(jo)) {
					ArrayList<EventItem> parsedRecords = EventItem
							.parseList(jo);
					// A page of 0 ends paging and hides the list if the previous page was empty
					// too. A page of 20 keeps paging and moves the offset on by 20. Any other
					// size, such as 13, ends paging.
					if (parsedRecords.size() == 0) {
						hasMore = false;

						if (records.size() == 0) {
							recordList.setVisibility(View.GONE);
						}
					} else if (parsedRecords.size() == 20) {
						hasMore = true;
						pageOffset += 20;
					} else {
						hasMore = false;
					}

					records = parsedRecords;
					if (records != null && records.size() > 0) {
						recordList.setVisibility(View.VISIBLE);

						// A header is added only when the date differs from the previous record's
						// and has no header yet on any page. For example, page [A, A, B] gives
						// header A, A, A, header B, B.
						String tempDate = " ";
						for (int i2 = 0; i2 < records.size(); i2++) {
							EventItem record = records.get(i2);
							if (!tempDate.equals(record.getUseDate())
									&& !dates.contains(record.getUseDate())) {
								displayRecords.add(new EventItem(record
										.getUseDate()));
								dates.add(record.getUseDate());
							}
							displayRecords.add(record);
							tempDate = record.getUseDate();
							allDates.add(tempDate);
						}
						// The count is set on every item, headers included, from allDates over all
						// pages; header A with two records gets 2.
						if (displayRecords != null && displayRecords.size() > 0) {
							ArrayList<EventItem> countedRecords = new ArrayList<EventItem>();
							Iterator<EventItem> it = displayRecords.iterator();
							while (it.hasNext()) {
								EventItem item = it.next();
								item.setUseCount(countOccurrences(item.getUseDate()));
								countedRecords.add(item);
							}
							displayRecords = countedRecords;
						}
						adapter = new EventAdapter(displayRecords, dates);
						recordList.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBackButton:
			finish();
			break;
		case R.id.searchButton:

			// Search and query reset all the collected data and paging state before reloading.
			if (validateDateInputs() && isDateRangeValid()) {
				pageOffset = 0;
				if (records != null)
					records.clear();
				if (displayRecords != null)
					displayRecords.clear();
				if (dates != null)
					dates.clear();
				if (allDates != null)
					allDates.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				reloadRecords();
			}

			break;
		case R.id.queryButton:
			if (validateDateInputs() && isDateRangeValid()) {
				pageOffset = 0;
				if (records != null)
					records.clear();
				if (displayRecords != null)
					displayRecords.clear();
				if (dates != null)
					dates.clear();
				if (allDates != null)
					allDates.clear();
				reloadRecords();
			}
			break;
		// A retry that skips date validation and reuses the last startDate and endDate.
		case R.id.loadingLayout:
			pageOffset = 0;
			if (records != null)
				records.clear();
			if (displayRecords != null)
				displayRecords.clear();
			if (dates != null)
				dates.clear();
			if (allDates != null)
				allDates.clear();
			reloadRecords();
			break;
		case R.id.startDateView:

			new DatePickerDialog(HistoryRecord.this, startDateListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DATE)).show();

			break;

		case R.id.endDateView:
			new DatePickerDialog(HistoryRecord.this, endDateListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DATE)).show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_use_history);
		shopId = getIntent().getLongExtra("shopid", 0);
		loadingDialog = new StatusView(this, this);
		startDateView = (TextView) findViewById(R.id.startDateView);
		endDateView = (TextView) findViewById(R.id.endDateView);
		recordList = (ListView) findViewById(R.id.recordList);
		int footerCount = recordList.getFooterViewsCount();
		if (footerCount <= 0) {
			recordList.setOnScrollListener(null);
		}

		findViewById(R.id.searchButton).setOnClickListener(this);
		findViewById(R.id.titleBackButton).setOnClickListener(this);
		startDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);
		recordList.setOnScrollListener(this);

		// Created before any load, because onArrayResult and onDestroy use these lists without
		// null checks.
		records = new ArrayList<EventItem>();
		displayRecords = new ArrayList<EventItem>();
		dates = new ArrayList<String>();

	}

	/**
	 * Needs the end to be strictly after the start, so a range of one day is rejected because both
	 * times in millis are equal.
	 */
	private boolean isDateRangeValid() {
		boolean result = true;
		Calendar rangeCalendar = Calendar.getInstance();
		// Calendar months are 0-based while the stored months are 1-based; the time of day is kept
		// from now. Only the stored fields are compared, not the text shown in the views.
		rangeCalendar.set(startYear, startMonth - 1, startDay);
		long start = rangeCalendar.getTimeInMillis();
		rangeCalendar.set(endYear, endMonth - 1, endDay);
		long end = rangeCalendar.getTimeInMillis();
		if (start >= end) {
			Toast.makeText(this, "结束时间必须大于起始时间", Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	/**
	 * Validate user input of useDateRange when clicking the search button.
	 * 
	 * @return true if startDate is not empty and endDate is not empty.
	 */
	private boolean validateDateInputs() {

		// Also stores the texts that getRequestUrl sends, so this must run before a reload. An
		// empty start returns before the end is read.
		startDate = startDateView.getText().toString();
		if (TextUtils.isEmpty(startDate)) {
			startDateView.setError(getString(R.string.message_date_range));
			return false;
		}
		endDate = endDateView.getText().toString();
		if (TextUtils.isEmpty(endDate)) {
			endDateView.setError(getString(R.string.message_date_range));
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SimpleJsonTask.cancelTask(recordTask);
		records.clear();
		displayRecords.clear();
		dates.clear();
		allDates.clear();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Loads the next page when the last visible position reaches within one of the latest
		// page's size. For example, with a page of 20, 12 + 7 = 19 >= 19 starts a load.
		if (records != null && records.size() > 0
				&& !SimpleJsonTask.isRunning(recordTask)
				&& (firstVisibleItem + visibleItemCount >= records.size() - 1)
				&& hasMore) {
			reloadRecords();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
