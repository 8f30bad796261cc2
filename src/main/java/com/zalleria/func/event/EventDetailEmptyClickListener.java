/*
 * Click listener whose handler does nothing, so a view given it consumes clicks without any
 * action.
 */
package com.zalleria.func.event;

import android.view.View;

final class EventDetailEmptyClickListener implements View.OnClickListener {
	final EventDetail eventDetail;

	EventDetailEmptyClickListener(EventDetail eventDetail) {
		this.eventDetail = eventDetail;
	}
	@Override
	public void onClick(View v) {
	}
}
