/*
 * Opens the card detail screen for the tapped card in NearCard's grid.
 */
package com.zalleria.func.cardbag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * 
 * <pre>
 * < 周边卡包列表点击监听 >
 * </pre>
 */
final class NearCardItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final NearCard nearCard;

    NearCardItemClickListener(NearCard nearCard) {
        this.nearCard = nearCard;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent("zalleria_card_carddetail");
        Bundle bundle = new Bundle();
        bundle.putSerializable("card", nearCard.filteredCards.get(position));
        intent.putExtras(bundle);
        nearCard.startActivity(intent);
    }
}
