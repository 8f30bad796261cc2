package com.zalleria.func.personcenter;

import android.content.DialogInterface;

final class SyncConfirmListener implements DialogInterface.OnClickListener {

	final MainPersonCenter mainActivity;
	
	SyncConfirmListener(MainPersonCenter activity) {
		this.mainActivity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Shows the sync progress, starts the card sync, then closes the dialog.
		MainPersonCenter.showSyncProgress(mainActivity);
		MainPersonCenter.startCardSync(mainActivity);
		dialog.dismiss();
	}
	
}
