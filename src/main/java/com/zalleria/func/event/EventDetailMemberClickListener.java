/*
 * Joins the event directly when useDetail reports the user as a member. Otherwise it shows the
 * membership dialog for the import card type that useDetail gives.
 */
package com.zalleria.func.event;

import android.view.View;

final class EventDetailMemberClickListener implements View.OnClickListener {
	final EventDetail eventDetail;

	EventDetailMemberClickListener(EventDetail eventDetail) {
		this.eventDetail = eventDetail;
	}

	@Override
	public final void onClick(View view) {
		if (eventDetail.useDetail.Ismember()) {
			eventDetail.eventController.join(eventDetail.eventId);
		} else {
			eventDetail.showMemberDialog(eventDetail.useDetail
					.getImportoldcardtype());
		}
	}
}
