/*
 * Renders ScanHistoryDetail entries into scan_history_detail_item rows with four text fields:
 * date, event name, invoice id and user. The four text views are cached in a SearchTitleHolder on
 * the row's tag when inflated and reused when the row is recycled. Every bind rewrites all four
 * fields.
 */
package com.zalleria.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.entity.ScanHistoryDetail;

import java.util.ArrayList;

public final class ScanHistoryDetailAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports zero rows.
	 */
	private ArrayList<ScanHistoryDetail> details;
	
	public ScanHistoryDetailAdapter(ArrayList<ScanHistoryDetail> details) {
		this.details = details;
	}
	
	@Override
	public int getCount() {
		return details != null ? details.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SearchTitleHolder holder = null;
		
		if (null == convertView) {
			// The parent's context is used, as the adapter stores none.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scan_history_detail_item, null);
			
			holder = new SearchTitleHolder();
			
			holder.tipText = (TextView) convertView.findViewById(R.id.tip);
			holder.titleText = (TextView) convertView.findViewById(R.id.detail_title);
			holder.subtitleText = (TextView) convertView.findViewById(R.id.subtitle);
			holder.valueText = (TextView) convertView.findViewById(R.id.count);
			
			convertView.setTag(holder);
		} else {
			holder = (SearchTitleHolder) convertView.getTag();
		}
		
		// The date goes into the view with id tip and the user into the one with id count; the
		// holder field names follow those ids, not the data.
		holder.tipText.setText(details.get(position).getDate());
		holder.titleText.setText(details.get(position).getEventName());
		holder.subtitleText.setText(details.get(position).getInvoiceId());
		holder.valueText.setText(details.get(position).getUser());
		
		return convertView;
	}

}
