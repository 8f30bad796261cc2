/*
 * Starts a screen for result through MessageHelper under request code 4369, so its result reaches
 * EventDetail with the same code as the scan listener's.
 */
package com.zalleria.func.event;

import android.view.View;

import com.zalleria.helper.MessageHelper;

final class EventDetailUseScanClickListener implements View.OnClickListener {
	final EventDetail eventDetail;

	EventDetailUseScanClickListener(EventDetail eventDetail) {
		this.eventDetail = eventDetail;
	}

	@Override
	public void onClick(View v) {
		MessageHelper.startForResult(eventDetail, 4369);
	}
}
