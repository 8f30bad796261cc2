/*
 * Closes the dialog when its cancel button is pressed and leaves the card detail as it is.
 */
package com.zalleria.func.card;

import android.content.DialogInterface;

/**
 * 取消按钮监听器
 *
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    final CardDetail cardDetail;

    DismissClickListener(CardDetail cardDetail) {
        this.cardDetail = cardDetail;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    }
}
