package com.zalleria.func.event;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalleria.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that shows each EventItem either as a normal row or as a used-entry row, chosen per
 * position from headerDates.
 */
public final class EventAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> headerDates = null;
	private ArrayList<EventItem> events;
	
	/**
	 * Both lists are held by reference, not copied; headerDates must be non-null whenever events
	 * is non-null, since getView calls contains on it.
	 */
	public EventAdapter(ArrayList<EventItem> events,List<String> headerDates) {
		this.events = events;
		this.headerDates = headerDates;
	}
	
	public final int getCount() {
		// A null list is shown as an empty list rather than failing.
		return (events == null ? 0 : events.size());
	}

	public final Object getItem(int index) {
		return events.get(index);
	}

	public final long getItemId(int index) {
		// The position doubles as the id, so ids are not stable across changes to the list.
		return index;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		EventViewHolder holder = null;
		// Views are inflated once and reused; the holder saves repeated findViewById lookups on
		// every scroll.
		if(convertView == null) {
			mInflater = LayoutInflater.from(parent.getContext());
			convertView = mInflater.inflate(R.layout.join_event_list_item, null);
			holder = new EventViewHolder();
			holder.idText = (TextView) convertView.findViewById(R.id.event_list_item_id);
			holder.nameText = (TextView) convertView.findViewById(R.id.event_list_item_name);
			holder.couponText = (TextView) convertView.findViewById(R.id.event_list_item_couponid);
			holder.dateText = (TextView) convertView.findViewById(R.id.join_event_list_item_date);
			holder.countText = (TextView) convertView.findViewById(R.id.join_event_list_item_count);
			holder.normalLayout = (LinearLayout) convertView.findViewById(R.id.join_event_list_item_normal);
			holder.usedLayout = (RelativeLayout) convertView.findViewById(R.id.join_event_list_item_usedlayout);
			convertView.setTag(holder);
		}
		else {
			holder = (EventViewHolder) convertView.getTag();
		}
		
		if (events != null) {
			// A row is shown as used only when its use date value is in headerDates and its
			// event name is empty; a named event always gets the normal layout.
			if((headerDates.contains(events.get(index).getUseDate())) && TextUtils.isEmpty(events.get(index).getEventName())){
				//an entry without an event name only shows its key and use count
				holder.dateText.setText(events.get(index).getUseDate());
				// Concatenating with an empty string turns the int into text; passing the int
				// directly would be read as a string resource id.
				holder.countText.setText(""+events.get(index).getUseCount());
				
				holder.normalLayout.setVisibility(View.GONE);
				holder.usedLayout.setVisibility(View.VISIBLE);
				// Every branch sets background and enabled state, because a recycled view keeps
				// whatever the previous row left.
				convertView.setBackgroundResource(R.drawable.event_light_background);
				convertView.setEnabled(false);
			}
			else
			{
				holder.usedLayout.setVisibility(View.GONE);
				holder.normalLayout.setVisibility(View.VISIBLE);
				holder.idText.setText(events.get(index).getEventId());
				holder.nameText.setText(events.get(index).getEventName());
				holder.couponText.setText(events.get(index).getCouponId());
				convertView.setEnabled(true);
				// Normal rows alternate light and dark backgrounds by position: 0 light, 1 dark, 2
				// light.
				if (index % 2 == 0) {
					convertView.setBackgroundResource(R.drawable.itemlight);
				} else {
					convertView.setBackgroundResource(R.drawable.itemdark);
				}
			}
		}
		return convertView;
	}
}
