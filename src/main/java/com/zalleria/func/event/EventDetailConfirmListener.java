/*
 * Dialog button listener that submits the current event through the controller with the flag true
 * and an empty string, where the cancel and action listeners pass false.
 */
package com.zalleria.func.event;

import android.content.DialogInterface;

final class EventDetailConfirmListener implements DialogInterface.OnClickListener {

	final EventDetail eventDetail;

	EventDetailConfirmListener(EventDetail eventDetail) {
		this.eventDetail = eventDetail;
	}

	public final void onClick(DialogInterface dialog, int which) {
		eventDetail.eventController.submit(eventDetail.eventId,
				true, "");
	}
}
