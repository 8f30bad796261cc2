package com.zalleria.func.cardbag;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Positive button of the clear-recent dialog: wipes stored records, then redraws the list.
 */
final class ClearRecentDialogListener implements DialogInterface.OnClickListener {
	final RecentlyCard card;

	ClearRecentDialogListener(RecentlyCard card) {
		this.card = card;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.card.cardStore.deleteAllUseCards();
		// Must run after clearAll so the list shows the emptied records rather than the old ones.
		card.refreshList();
		Toast.makeText(this.card, "已成功清除最近使用记录！", Toast.LENGTH_LONG).show();
	}
}
