/*
 * Holds the three TextViews of one event row so EventItemAdapter can refill a recycled view
 * without looking them up again.
 */
package com.zalleria.func.event;

import android.widget.TextView;

final class EventItemViewHolder {
	final EventItemAdapter adapter;

	EventItemViewHolder(EventItemAdapter adapter) {
		this.adapter = adapter;
	}

	TextView titleView;
	TextView detailView;
	TextView statusView;
}
