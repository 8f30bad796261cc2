/*
 * Keeps a Tab_Card in step with MainCard's loads. On endLoadingAction it recreates the card lists
 * if onDestroy has nulled them, reloads the tab's catalog from the cache and refreshes the
 * adapter. The begin-loading and loading-error actions are received but change nothing.
 */
package com.zalleria.func.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalleria.entity.Card;

import java.util.ArrayList;

public class Tab_Card$CardsUdateReceiver extends BroadcastReceiver {
	final Tab_Card tabCard;

	public Tab_Card$CardsUdateReceiver(Tab_Card tabCard) {
		super();
		this.tabCard = tabCard;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String msg = "cardupdate receiver " + action;
		if (!TextUtils.isEmpty(action)) {
			if (action.equals(MainCard.beginLoadingAction)) {
		
			} else {
				if (action.equals(MainCard.endLoadingAction)) {			
					// Tab_Card.onDestroy sets both lists to null, so they are recreated before
					// use.
					if (tabCard.allCards == null) {
						tabCard.allCards = new ArrayList<Card>();
					}
					if (tabCard.visibleCards == null) {
						tabCard.visibleCards = new ArrayList<Card>();
					}
					tabCard.allCards.clear();
					tabCard.visibleCards.clear();
					// Reads from the cache rather than MainCard.cards, so the cache has to be
					// written before the broadcast is sent.
					tabCard.setCards(tabCard.cardCache.getCards(tabCard.catId));
					tabCard.cardAdapter.setCards(tabCard.visibleCards);
					tabCard.cardAdapter.notifyDataSetChanged();
				} else {
					if (action.equals(MainCard.loadingErrorAction)) {
					}
				}
			}
		}
	}
}
