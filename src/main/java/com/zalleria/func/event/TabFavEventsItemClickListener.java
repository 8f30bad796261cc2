/*
 * Opens the detail screen for a tapped event. It records the position first so that TabFavEvents
 * can remove that row when the detail returns result code 106.
 */
package com.zalleria.func.event;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalleria.entity.Event;

final class TabFavEventsItemClickListener implements AdapterView.OnItemClickListener
{
	TabFavEventsItemClickListener(TabFavEvents tabFavEvents) {
		this.tabFavEvents = tabFavEvents;
	}
	final TabFavEvents tabFavEvents;

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// A position with no event behind it makes get throw; the exception is caught, so nothing
		// opens and only selectedPosition changes.
		try
        {
            tabFavEvents.selectedPosition = position;
            Intent i = new Intent("zalleria_event_detail");
            i.putExtra("eventid", ((Event)tabFavEvents.events.get(position)).getId());
            i.putExtra("eventtype", ((Event)tabFavEvents.events.get(position)).getTypeId());
            tabFavEvents.startActivityForResult(i, 106);
        }
        catch(Exception exception) { }
	}
}
