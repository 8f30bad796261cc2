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
		// showing the no-more row or no footer.
		if ((this.listView.getAdapter() == null)
				|| (this.listView.loading || this.listView.exhausted || !this.listView.footerShown)
				|| (first + visible < this.listView.getAdapter().getCount() - 2)
				|| (this.listView.loadMoreListener == null)) {
			return;
		}
		// The next page is asked for once; showNoMore, hideFooter or a new load-more listener end
		// that state.
		this.listView.loading = true;
		this.listView.page++;
		this.listView.loadMoreListener.onClick(this.listView);
	}

	@Override
	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
	}
}
