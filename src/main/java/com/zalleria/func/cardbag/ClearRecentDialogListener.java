/*
 * Wipes every stored recent-card use via the activity's cardStore, then redraws the list so it is
 * empty, and confirms the clear with a long toast.
 */
package com.zalleria.func.cardbag;

import android.content.DialogInterface;
import android.widget.Toast;

final class ClearRecentDialogListener implements DialogInterface.OnClickListener {
	final RecentlyCard recentlyCard;

	ClearRecentDialogListener(RecentlyCard recentlyCard) {
		this.recentlyCard = recentlyCard;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.recentlyCard.cardStore.deleteAllUseCards();
		recentlyCard.refreshList();
		Toast.makeText(this.recentlyCard, "已成功清除最近使用记录！", Toast.LENGTH_LONG).show();
	}
}
