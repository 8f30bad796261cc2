/*
 * Click listener that makes TabEvents run loadEvents again, whatever view it is attached to.
 */
package com.zalleria.func.event;

import android.view.View;

final class TabEventsRefreshListener implements View.OnClickListener {

	final TabEvents tabEvents;
	
	TabEventsRefreshListener(TabEvents tabEvents) {
		this.tabEvents = tabEvents;
	}

	@Override
	public final void onClick(View view) {
		tabEvents.loadEvents();
	}

}
