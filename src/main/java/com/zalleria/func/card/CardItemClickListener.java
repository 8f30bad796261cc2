/*
 * Opens the card detail screen when a list item is tapped: it takes the card at that position from
 * Tab_Card's adapter and sends it as the "card" extra of an intent with the action
 * zalleria_card_carddetail.
 */
package com.zalleria.func.card;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 卡的点击监听事件(用于打开卡详情)
 */
final class CardItemClickListener implements AdapterView.OnItemClickListener {
    final Tab_Card tabCard;

    CardItemClickListener(Tab_Card tabCard) {
        this.tabCard = tabCard;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 转入到卡详情界面
        Intent intent = new Intent("zalleria_card_carddetail");
        intent.putExtra("card", tabCard.cardAdapter.getCard(position));
        tabCard.startActivity(intent);
    }
}
