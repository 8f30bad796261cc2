/*
 * Renders a list of EventItem rows with three text fields each. Row views are reused through an
 * EventItemViewHolder kept as the view's tag. setItems swaps the list, and a null list counts as
 * empty.
 */
package com.zalleria.func.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalleria.R;

import java.util.ArrayList;

public final class EventItemAdapter extends BaseAdapter {

	private ArrayList<EventItem> items;
	private LayoutInflater inflater;

	public EventItemAdapter(ArrayList<EventItem> items) {
		this.items = items;
	}

	/**
	 * Does not notify observers, so the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public final void setItems(ArrayList<EventItem> items) {
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public final long getItemId(int index) {
		// The row id is the position itself, so ids follow positions rather than items.
		return index;
	}

	@Override
	public final View getView(int position, View view, ViewGroup group) {
		// A new holder is built on every call but kept only when a view is inflated; recycled
		// views use the holder in their tag.
		EventItemViewHolder holder = new EventItemViewHolder(this);

		if (view == null) {
			inflater = LayoutInflater.from(group.getContext());
			// Inflated with a null parent, so the parent applies none of the layout parameters of
			// the row's root.
			view = inflater.inflate(R.layout.event_item, null);
			
			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.detailView = (TextView) view.findViewById(R.id.zalleria);
			holder.statusView = (TextView) view.findViewById(R.id.status);
			view.setTag(holder);
		} else {
			holder = (EventItemViewHolder) view.getTag();
		}
		// alternate row backgrounds, with a separate end variant for the last row
		if (position % 2 == 0) {
			// Example with 5 items: positions 0 and 2 use list_item_01, 1 and 3 use list_item_02,
			// and 4, which is even and last, uses list_item_01_end.
			if (position == items.size() - 1) {
				view.setBackgroundResource(R.drawable.list_item_01_end);
			} else {
				view.setBackgroundResource(R.drawable.list_item_01);
			}
		} else {
			if (position == items.size() - 1) {
				view.setBackgroundResource(R.drawable.list_item_02_end);
			} else {
				view.setBackgroundResource(R.drawable.list_item_02);
			}
		}

		EventItem eventItem = items.get(position);

		holder.titleView.setText(eventItem.getEventId());
		holder.detailView.setText(eventItem.getEventName());
		holder.statusView.setText(eventItem.getCouponId());

		return view;

	}

}
