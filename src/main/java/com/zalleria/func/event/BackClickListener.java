/*
 * Click listener that finishes the HistoryDetail screen.
 */
package com.zalleria.func.event;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

	final HistoryDetail historyDetail;
	
	BackClickListener(HistoryDetail historyDetail) {
		this.historyDetail = historyDetail;
	}

	@Override
	public void onClick(View v) {
		  historyDetail.finish();
	}
}
