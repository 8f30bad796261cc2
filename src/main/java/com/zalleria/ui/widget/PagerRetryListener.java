/*
 * On retry, when the list has a load-more listener, shows the loading row, hides the no-more row,
 * passes the clicked view to that listener to ask for the page again and shows loading.
 */
package com.zalleria.ui.widget;

import android.view.View;

final class PagerRetryListener implements View.OnClickListener {

	private final PagerListView listView;

	PagerRetryListener(PagerListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View view) {
		if (this.listView.loadMoreListener != null) {
			this.listView.loadingLayout.setVisibility(View.VISIBLE);
			this.listView.noMoreLayout.setVisibility(View.GONE);
			this.listView.loadMoreListener.onClick(view);
			this.listView.showLoading();
		}
	}
}
