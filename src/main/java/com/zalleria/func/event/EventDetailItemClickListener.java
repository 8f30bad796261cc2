/*
 * Opens a gallery image in ImageWebView. The URL is the detail's getWeburl2 prefix followed by the
 * gallery adapter's item at the tapped position, as text. The detail is fixed when the listener is
 * built.
 */
package com.zalleria.func.event;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalleria.entity.ShowEventDetail;

final class EventDetailItemClickListener implements AdapterView.OnItemClickListener {

	final EventDetail eventDetail;
	final ShowEventDetail detail;
	
	EventDetailItemClickListener(EventDetail eventDetail, ShowEventDetail detail) {
		this.eventDetail = eventDetail;
		this.detail = detail;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(eventDetail, ImageWebView.class);
		
		intent.putExtra("url",
				detail.getWeburl2()
						+ eventDetail.galleryAdapter.getItem(position).toString());
		eventDetail.startActivity(intent);

	}
}
