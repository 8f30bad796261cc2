/*
 * Confirms clearing every message: it empties storage through the DAO and the in-memory list, then
 * hides the list and shows the empty view.
 */
package com.zalleria.func.personcenter;

import android.content.DialogInterface;
import android.view.View;

final class ClearMessagesListener
	implements android.content.DialogInterface.OnClickListener {

	final UserMessageCenter messageCenter;

	ClearMessagesListener(UserMessageCenter messageCenter) {
		super();
		this.messageCenter = messageCenter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		messageCenter.messageDao.deleteAllMessages();
		// The list is cleared before notifyDataSetChanged so that the adapter reports a count of
		// zero.
		messageCenter.messages.clear();
		messageCenter.messageAdapter.notifyDataSetChanged();
		messageCenter.listView.setVisibility(View.GONE);
		messageCenter.emptyView.setVisibility(View.VISIBLE);
	}

}
