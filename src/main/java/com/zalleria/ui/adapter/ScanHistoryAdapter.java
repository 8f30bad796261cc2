/*
 * Renders ScanHistory entries into scan_history_item rows showing a date and a count, caching the
 * two text views in a ScanHistoryHolder on the row's tag. Each bind overwrites both fields, so
 * recycled rows never show another entry's values.
 */
package com.zalleria.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.entity.ScanHistory;

import java.util.ArrayList;

public final class ScanHistoryAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports zero rows.
	 */
	private ArrayList<ScanHistory> history;
	
	public ScanHistoryAdapter(ArrayList<ScanHistory> history) {
		this.history = history;
	}
	
	@Override
	public int getCount() {
		return history != null ? history.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return history.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ScanHistoryHolder holder = null;
		
		if (null == convertView) {
			// The parent's context is used, as the adapter stores none.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scan_history_item, null);
			
			holder = new ScanHistoryHolder();
			
			holder.dateText = (TextView) convertView.findViewById(R.id.tip);
			holder.countText = (TextView) convertView.findViewById(R.id.counts);
			
			convertView.setTag(holder);
		} else {
			holder = (ScanHistoryHolder) convertView.getTag();
		}
		
		holder.dateText.setText(history.get(position).getDate());
		// String.valueOf turns the count into text; passed as an int, setText would read the
		// number as a string resource id.
		holder.countText.setText(String.valueOf(history.get(position).getCount()));
		
		return convertView;
	}

}
