package com.zalleria.func.card;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.zalleria.R;

/**
 * 卡列表中卡的长按事件监听
 */
final class CardLongClickListener implements AdapterView.OnItemLongClickListener {
    final Tab_Card tabCard;

    CardLongClickListener(Tab_Card tabCard) {
        this.tabCard = tabCard;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds a new menu dialog per long click and remembers the pressed position.
        AlertDialog.Builder builder = new AlertDialog.Builder(tabCard);
        builder.setTitle(R.string.choose_card_operator);
        builder.setItems(MainCard.catalogNames, new CardMenuClickListener(this, position));
        builder.create().show();
        // Returning true consumes the long click, so the release does not also open the card.
        return true;
    }
}
