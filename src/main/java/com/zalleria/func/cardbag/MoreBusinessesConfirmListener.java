/*
 * When the dialog's confirm button is pressed, starts loading merchant info on the owning
 * MoreBusinesses screen.
 */
package com.zalleria.func.cardbag;

import android.content.DialogInterface;

/**
 * 
 * <pre>
 * < 对话框“确认”按钮事件 >
 * </pre>
 */
final class MoreBusinessesConfirmListener implements DialogInterface.OnClickListener {
    final MoreBusinesses businesses;

    MoreBusinessesConfirmListener(MoreBusinesses businesses) {
        this.businesses = businesses;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        businesses.loadMerchantInfo();
    }
}
