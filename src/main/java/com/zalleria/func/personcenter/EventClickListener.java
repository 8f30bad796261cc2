/*
 * Opens EventDetail for the event a message links to, passing the event id and type as the
 * "eventid" and "eventtype" extras. Both values are fixed when MessageCenterAdapter binds the row.
 */
package com.zalleria.func.personcenter;

import android.content.Intent;
import android.view.View;

import com.zalleria.func.event.EventDetail;

final class EventClickListener implements View.OnClickListener {


	final int eventId;
	final int eventType;
	final MessageCenterAdapter adapter;

	EventClickListener(MessageCenterAdapter adapter, int eventId, int eventType) {
		this.adapter = adapter;
		this.eventId = eventId;
		this.eventType = eventType;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(adapter.context, EventDetail.class);
		intent.putExtra("eventid", eventId);
		intent.putExtra("eventtype", eventType);
		adapter.context.startActivity(intent);
	}

}
