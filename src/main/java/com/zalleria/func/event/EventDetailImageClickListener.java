/*
 * Opens the tapped gallery image in ImageWebView. The URL joins useDetail's getWeburl2 prefix with
 * the gallery item's text. useDetail is read at click time, so it must be set by then.
 */
package com.zalleria.func.event;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class EventDetailImageClickListener implements AdapterView.OnItemClickListener {

	final EventDetail eventDetail;

	EventDetailImageClickListener(EventDetail eventDetail) {
		this.eventDetail = eventDetail;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(eventDetail, ImageWebView.class);

		intent.putExtra("url", eventDetail.useDetail.getWeburl2()
				+ eventDetail.galleryAdapter.getItem(position).toString());
		eventDetail.startActivity(intent);

	}

}
