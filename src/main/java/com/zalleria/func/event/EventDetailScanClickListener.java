/*
 * Starts a screen for result through MessageHelper under request code 4369, the same code the
 * use-scan click listener uses.
 */
package com.zalleria.func.event;

import android.view.View;

import com.zalleria.helper.MessageHelper;

final class EventDetailScanClickListener implements View.OnClickListener {
	final EventDetail eventDetail;

	EventDetailScanClickListener(EventDetail eventDetail) {
		this.eventDetail = eventDetail;
	}

	@Override
	public void onClick(View v) {
		MessageHelper.startForResult(eventDetail, 4369);
	}
}
