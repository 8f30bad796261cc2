/*
 * Click listener that retries by calling the controller's join with the event id read from
 * EventDetail at click time.
 */
package com.zalleria.func.event;

import android.view.View;

final class EventDetailJoinListener implements View.OnClickListener {

	final EventDetail eventDetail;

	EventDetailJoinListener(EventDetail eventDetail) {
		this.eventDetail = eventDetail;
	}

	@Override
	public final void onClick(View view) {
		eventDetail.eventController.join(eventDetail.eventId);
	}

}
