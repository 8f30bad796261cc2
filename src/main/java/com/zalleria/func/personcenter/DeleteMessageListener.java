/*
 * Deletes the confirmed message from storage by its notice id and rec pair. It then clears the
 * in-memory list and calls refreshMessageList on the message center.
 */
package com.zalleria.func.personcenter;

import android.content.DialogInterface;

final class DeleteMessageListener implements DialogInterface.OnClickListener {

	final  int position;
	final UserMessageCenter messageCenter;

	DeleteMessageListener(UserMessageCenter messageCenter, int position) {
		this.messageCenter = messageCenter;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Both keys are read before clear(), because clearing the list would make the position
		// invalid.
		int nid = messageCenter.messages.get(position).getNoticeid();
		int rec = messageCenter.messages.get(position).getRec();
		messageCenter.messageDao.deleteMessage(nid, rec);
		messageCenter.messages.clear();
		messageCenter.refreshMessageList();
	}

}
