package com.zalleria.ui.widget;

import android.widget.AbsListView;

/**
 * Watches how far the list has scrolled so the pager list can tell when it is near the end.
 */
final class PagerScrollListener implements AbsListView.OnScrollListener {

	private final PagerListView listView;

	PagerScrollListener(PagerListView listView) {
		this.listView = listView;
	}

	@Override
	public void onScroll(AbsListView listView, int first, int visible, int total) {
		// Goes on only when the last visible item is within 2 of the end. With 20 items that means
		// first + visible is at least 18, and the list must not be loading, on its last page or
		// failed.
		if ((this.listView.getAdapter() == null)
				|| (this.listView.isLoading || this.listView.isLastPage || this.listView.isLoadFailed)
				|| (first + visible < this.listView.getAdapter().getCount() - 2)
				|| (this.listView.pageListener == null)) {
			return;
		}
		Marker3 marker = this.listView.pageListener;
		int index = this.listView.currentPage;
		
	}

	@Override
	public void onScrollStateChanged(AbsListView paramAbsListView,
			int paramInt) {
	}
}
