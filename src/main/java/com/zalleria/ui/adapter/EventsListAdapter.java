/*
 * Renders a list of Events into participated_event_item rows, caching the three text views in a
 * ParticipatedEventViewHolder on each row's tag. Each bind writes the name, a participant label
 * built around getPcount and a day count derived from getEtime. Every field is overwritten, so
 * recycled rows show only the current event.
 */
package com.zalleria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.entity.Events;

import java.util.List;

public final class EventsListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * May be null; getCount then reports zero rows.
	 */
	private List<Events> eventList;
	
	public EventsListAdapter(List<Events> eventList, Context context) {
		this.eventList = eventList;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return eventList != null ? eventList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return eventList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ParticipatedEventViewHolder holder = null;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.participated_event_item, null);
			
			holder = new ParticipatedEventViewHolder();
			holder.nameText = (TextView)convertView.findViewById(R.id.pename);
			holder.daysText = (TextView)convertView.findViewById(R.id.days);
			holder.participantText = (TextView)convertView.findViewById(R.id.pecount);
			
			convertView.setTag(holder);
		} else {
			holder = (ParticipatedEventViewHolder)convertView.getTag();
		}
		
		Events event = eventList.get(position);
		
		holder.nameText.setText(event.getEname());
		// Plain string concatenation, with the count inserted between two fixed literals.
		holder.participantText.setText("|已参与" + event.getPcount() + "人");
		
		// remaining minutes (106's etime) as whole days, at least one day while any time remains
		int days = event.getEtime() / (24*60);
		
		// Example: 60 minutes gives 0 whole days, shown as 1; exactly 0 shows 0, and 1500 shows 1.
		if (days == 0 && event.getEtime() != 0) {
			days = 1;
		}
		
		// Concatenating with "" turns the int into a String; setText(int) would instead look the
		// number up as a resource id.
		holder.daysText.setText(days + "");
		
		return convertView;
	}

}
