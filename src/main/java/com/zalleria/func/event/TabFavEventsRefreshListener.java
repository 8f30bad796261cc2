/*
 * Attached to the footer of TabFavEvents, so tapping the footer, for example after an error, runs
 * loadEvents again.
 */
package com.zalleria.func.event;

import android.view.View;

final class TabFavEventsRefreshListener implements View.OnClickListener {
	TabFavEventsRefreshListener(TabFavEvents tabFavEvents) {
		this.tabFavEvents = tabFavEvents;
	}
	
	final TabFavEvents tabFavEvents;

	@Override
	public final void onClick(View view) {
		tabFavEvents.loadEvents();
	}
}
