/*
 * Opens the detail screen for a tapped event. It first stores the position in TabEvents, then
 * starts the zalleria_event_detail action with the event's id and type under request code 106.
 */
package com.zalleria.func.event;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalleria.entity.Event;

final class TabEventsItemClickListener implements AdapterView.OnItemClickListener
{
	TabEventsItemClickListener(TabEvents tabEvents) {
		this.tabEvents = tabEvents;
	}
	final TabEvents tabEvents;

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		// Any exception, such as a position with no matching event, is swallowed, and nothing
		// opens.
		try {
            tabEvents.selectedPosition = position;
            Intent i = new Intent("zalleria_event_detail");
            i.putExtra("eventid", ((Event)tabEvents.events.get(position)).getId());
            i.putExtra("eventtype", ((Event)tabEvents.events.get(position)).getTypeId());
            tabEvents.startActivityForResult(i, 106);
        } catch(Exception exception) { }
	}
}
