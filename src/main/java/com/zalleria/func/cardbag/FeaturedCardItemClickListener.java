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
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        Intent intent2 = new Intent("zalleria_card_carddetail");
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("card", featuredCard.featuredCards.get(i));
        intent2.putExtras(bundle1);
        intent2.putExtra("featuredCard", 1);
        featuredCard.startActivityForResult(intent2, 530);
    }
}
