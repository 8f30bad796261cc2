/*
 * Renders a list of Event objects into event_item rows. Each row is inflated once, and its child
 * views are cached in an EventViewHolder stored on the row's tag, so recycled rows skip
 * findViewById. On every call getView reads the event at the row's position and rewrites each
 * bound field, so a recycled row never keeps the previous event's data. The participant label
 * format is read from resources once, at construction.
 */
package com.zalleria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.entity.Event;
import com.zalleria.ui.widget.AsyncImageView;

import java.util.ArrayList;

public final class EventListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * May be null; getCount then reports zero rows.
	 */
	private ArrayList<Event> events;
	
	private String usersFormat;
	
	public EventListAdapter(ArrayList<Event> events, Context context) {
		this.events = events;
		this.inflater = LayoutInflater.from(context);
		
		// Read once here so getView only formats it; the string must accept one integer argument,
		// because getUsers() is passed to String.format.
		this.usersFormat = context.getString(R.string.user_participated);
	}
	
	@Override
	public int getCount() {
		return events != null ? events.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the row positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EventViewHolder holder = null;
		
		// A null convertView means no row is available for reuse, so one is inflated and its
		// holder is built and attached as the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.event_item, null);

			holder = new EventViewHolder();
			holder.logo = (AsyncImageView) convertView.findViewById(R.id.logo);
			holder.deadline = (TextView) convertView.findViewById(R.id.deadline);
			holder.users = (TextView) convertView.findViewById(R.id.users);
			holder.name = (TextView) convertView.findViewById(R.id.title);
			holder.recommendIcon = (ImageView) convertView.findViewById(R.id.recommendIcon);
			holder.merchantName = (TextView) convertView.findViewById(R.id.eventMerchant);

			convertView.setTag(holder);

		} else {
			holder = (EventViewHolder) convertView.getTag();
		}

		holder.logo.setImageUrl(events.get(position).getLogo());
		holder.deadline.setText(events.get(position).getDeadline());
		holder.merchantName.setText(events.get(position).getMername());

		// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
		// between recommended and other events.
		if (events.get(position).isIsrecommand()) {
			holder.recommendIcon.setVisibility(View.VISIBLE);
		} else {
			// hide these icons
			holder.recommendIcon.setVisibility(View.INVISIBLE);
		}
		holder.name.setText(events.get(position).getName());

		// A count of zero or less clears the text, which a recycled row may still hold from
		// another event.
		if(events.get(position).getUsers() > 0) {
			holder.users.setText(String.format(usersFormat, events.get(position).getUsers()));
		}else{
			holder.users.setText("");
		}
		
		return convertView;
	}

}
