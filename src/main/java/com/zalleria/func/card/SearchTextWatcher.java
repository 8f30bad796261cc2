/*
 * Restores the full card list in Tab_Card when the search box becomes empty. It copies allCards
 * into visibleCards and passes that list to cardAdapter. Text that is not empty changes nothing
 * here.
 */
package com.zalleria.func.card;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 搜索的文本监听事件
 */
final class SearchTextWatcher implements TextWatcher {
    final Tab_Card tabCard;

    SearchTextWatcher(Tab_Card tabCard) {
        this.tabCard = tabCard;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
            // Clearing and refilling keeps the same visibleCards list object instead of replacing
            // it, so other holders of that list see the restored cards.
            tabCard.visibleCards.clear();
            tabCard.visibleCards.addAll(tabCard.allCards);
            tabCard.cardAdapter.setCards(tabCard.visibleCards);
            // 将当前的卡设置到适配器中
            tabCard.cardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
