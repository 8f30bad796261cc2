/*
 * Holds the three TextViews of one event row so EventItemAdapter can refill a recycled view
 * without looking them up again.
 */
package com.zalleria.func.event;

import android.widget.TextView;

final class EventViewHolder2 {
	final EventItemAdapter adapter;

	EventViewHolder2(EventItemAdapter adapter) {
		this.adapter = adapter;
	}

	TextView titleView;
	TextView detailView;
	TextView statusView;
}
