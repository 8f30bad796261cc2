/*
 * Button handler that submits the detail screen's current event through its controller, passing
 * the flag false and an empty string.
 */
package com.zalleria.func.event;

import android.view.View;

final class EventDetailActionListener implements View.OnClickListener {

	final EventDetail eventDetail;
	final boolean flag;
	
	EventDetailActionListener(EventDetail eventDetail) {
		this.eventDetail = eventDetail;
		this.flag = false;
	}

	@Override
	public final void onClick(View view) {
		eventDetail.eventController.submit(eventDetail.eventId, flag, "");
	}

}
