/*
 * Opens the event detail screen for one event, passing its id under the eventid extra and its type
 * under eventtype, started from the ad view's context.
 */
package com.zalleria.ui.widget;

import android.content.Intent;
import android.view.View;

import com.zalleria.func.event.EventDetail;

final class EventClickListener implements View.OnClickListener {

	private final ADView view;
	private final int eventId;
	private final int eventType;

	EventClickListener(ADView view, int eventId, int eventType) {
		this.view = view;
		this.eventId = eventId;
		this.eventType = eventType;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(view.context, EventDetail.class);
		intent.putExtra("eventid", this.eventId);
		intent.putExtra("eventtype", this.eventType);
		view.context.startActivity(intent);
	}
}
