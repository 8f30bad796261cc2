/*
 * Opens the card detail screen through the zalleria_card_carddetail action. It passes the card id,
 * fixed when the listener was built, as the int extra cardid.
 */
package com.zalleria.func.event;

import android.content.Intent;
import android.view.View;

final class EventDetailCardClickListener implements View.OnClickListener {

	final EventDetail eventDetail;
	final int cardId;

	EventDetailCardClickListener(EventDetail eventDetail, int cardId) {
		this.eventDetail = eventDetail;
		this.cardId = cardId;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent("zalleria_card_carddetail");
		intent.putExtra("cardid", cardId);
		eventDetail.startActivity(intent);
	}
}
