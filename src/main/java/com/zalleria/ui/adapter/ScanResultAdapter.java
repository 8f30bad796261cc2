/*
 * Renders BarcodeScanResult entries into scan_result_item rows showing the event id, event name
 * and use record id. The three text views are cached in a ScanResultHolder on the row's tag. Each
 * bind sets all three, so recycled rows carry nothing from earlier results.
 */
package com.zalleria.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.entity.BarcodeScanResult;

import java.util.ArrayList;

public final class ScanResultAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports zero rows.
	 */
	private ArrayList<BarcodeScanResult> results;
	
	public ScanResultAdapter(ArrayList<BarcodeScanResult> results) {
		this.results = results;
	}
	
	@Override
	public int getCount() {
		return results != null ? results.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ScanResultHolder holder = null;
		
		if (null == convertView) {
			// The parent's context is used, as the adapter stores none.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scan_result_item, null);
			
			holder = new ScanResultHolder();
			holder.eventIdText = (TextView) convertView.findViewById(R.id.event_id);
			holder.eventNameText = (TextView) convertView.findViewById(R.id.event_name);
			holder.useRecordIdText = (TextView) convertView.findViewById(R.id.use_record_id);
			
			convertView.setTag(holder);
		} else {
			holder = (ScanResultHolder) convertView.getTag();
		}
		
		// String.valueOf turns the id into text; passed as an int, setText would read the number
		// as a string resource id.
		holder.eventIdText.setText(String.valueOf(results.get(position).getEventId()));
		holder.eventNameText.setText(results.get(position).getEventName());
		holder.useRecordIdText.setText(results.get(position).getUseRecordId());
		
		return convertView;
	}
}
