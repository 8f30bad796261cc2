package com.zalleria.func.card;

import android.content.DialogInterface;

/**
 * 卡详情确认监听器
 */
final class CardDetailConfirmListener implements DialogInterface.OnClickListener {
    final CardDetail cardDetail;

    CardDetailConfirmListener(CardDetail cardDetail) {
        this.cardDetail = cardDetail;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Progress with request, then the view update, run in this order; an exception stops the remaining
        // steps silently.
        try {
            cardDetail.deleteCard();
            cardDetail.refreshBagButton();
        } catch (Exception e) {
        }
        // Runs whether or not the steps above succeeded.
        dialog.dismiss();
    }
}
