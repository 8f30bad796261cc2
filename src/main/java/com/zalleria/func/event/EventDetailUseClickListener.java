/*
 * Click listener that submits the current event with the flag false and an empty string, the same
 * call EventDetailActionListener makes.
 */
package com.zalleria.func.event;

import android.view.View;

final class EventDetailUseClickListener implements View.OnClickListener {

	final EventDetail eventDetail;
	
	EventDetailUseClickListener(EventDetail eventDetail) {
		this.eventDetail = eventDetail;
	}

	@Override
	public final void onClick(View view) {
		eventDetail.eventController.submit(eventDetail.eventId,
				false, "");
	}

}
