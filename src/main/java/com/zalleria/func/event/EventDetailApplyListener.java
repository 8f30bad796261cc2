/*
 * Starts the zalleria_apply_card screen for result code 4370. It passes merno parsed as an int, eid,
 * a userCardId of "0" and isAdd set to true, then dismisses the dialog.
 */
package com.zalleria.func.event;

import android.content.DialogInterface;
import android.content.Intent;

final class EventDetailApplyListener implements DialogInterface.OnClickListener {

	final EventDetail eventDetail;
	final int applyType;
	
	EventDetailApplyListener(EventDetail eventDetail, int applyType) {
		this.eventDetail = eventDetail;
		this.applyType = applyType;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("zalleria_apply_card");
		intent.putExtra("merno",
				Integer.parseInt(eventDetail.useDetail.getMerno()));
		intent.putExtra("eid", eventDetail.useDetail.getEid());
		intent.putExtra("userCardId", String.valueOf(0));
		intent.putExtra("isAdd", true);
		// The button decides isapply. Button 0 gives false for applyType 1 and true for 2 or 3.
		// Button 1 always gives false. Any other combination leaves isapply unset.
		if (which == 0) {
			if (applyType == 1)
				intent.putExtra("isapply", false);
			if (applyType == 2)
				intent.putExtra("isapply", true);
			if (applyType == 3)
				intent.putExtra("isapply", true);
		}
		if (which == 1) {
			intent.putExtra("isapply", false);
		}
		eventDetail.startActivityForResult(intent, 4370);
		dialog.dismiss();
	}

}
