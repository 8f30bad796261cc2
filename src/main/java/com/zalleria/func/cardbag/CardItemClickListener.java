package com.zalleria.func.cardbag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the card detail screen for the tapped row; the position indexes straight into the owning
 * activity's card list.
 */
final class CardItemClickListener implements AdapterView.OnItemClickListener {
	final RecentlyCard recentlyCard;

	CardItemClickListener(RecentlyCard recentlyCard) {
		this.recentlyCard = recentlyCard;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent("zalleria_card_carddetail");
		Bundle bundle = new Bundle();
		// Position must still match recentlyCard.cards, so the list cannot change between the adapter
		// drawing and this tap.
		bundle.putSerializable("card", recentlyCard.cards.get(position));
		intent.putExtras(bundle);
		recentlyCard.startActivity(intent);
	}
}
