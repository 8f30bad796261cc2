/*
 * Routes a click on its view to CardDetail.loadCardByIds, using the CardDetail given at
 * construction.
 */
package com.zalleria.func.card;

import android.view.View;

/**
 * 卡详情点击监听器
 */
final class CardDetailClickListener implements View.OnClickListener {
    final CardDetail cardDetail;

    CardDetailClickListener(CardDetail cardDetail) {
        this.cardDetail = cardDetail;
    }

    @Override
    public final void onClick(View v) {
        cardDetail.loadCardByIds();
    }
}
