/*
 * Click listener that submits the current event with the flag false and an empty string, the same
 * call EventDetailActionListener makes.
 */
package com.zalleria.func.event;

import android.view.View;

final class EventDetailCancelClickListener implements View.OnClickListener {

	final EventDetail eventDetail;
	
	EventDetailCancelClickListener(EventDetail eventDetail) {
		this.eventDetail = eventDetail;
	}

	@Override
	public final void onClick(View view) {
		eventDetail.eventController.submit(eventDetail.eventId,
				false, "");
	}

}
