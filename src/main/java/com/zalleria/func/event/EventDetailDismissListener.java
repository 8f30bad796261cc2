/*
 * Dialog button listener that only dismisses the dialog; the EventDetail reference it keeps is not
 * used.
 */
package com.zalleria.func.event;

import android.content.DialogInterface;

final class EventDetailDismissListener implements DialogInterface.OnClickListener {

	final EventDetail eventDetail;
	EventDetailDismissListener(EventDetail eventDetail) {
		this.eventDetail = eventDetail;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
