/*
 * Opens the card detail screen for the tapped featured card. It marks the launch as coming from
 * the featured list and waits for a result.
 */
package com.zalleria.func.cardbag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * 
 * <pre>
 * < Featured item 点击侦听 >
 * </pre>
 */
final class FeaturedCardItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final FeaturedCard featuredCard;

    FeaturedCardItemClickListener(FeaturedCard featuredCard) {
        this.featuredCard = featuredCard;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent("zalleria_card_carddetail");
        Bundle bundle = new Bundle();
        bundle.putSerializable("card", featuredCard.featuredCards.get(position));
        intent.putExtras(bundle);
        intent.putExtra("featuredCard", 1);
        featuredCard.startActivityForResult(intent, 530);
    }
}
