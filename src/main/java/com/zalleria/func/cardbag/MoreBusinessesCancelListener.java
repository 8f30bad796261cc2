/*
 * Closes the dialog when its cancel button is pressed; the MoreBusinesses reference is kept but
 * not read.
 */
package com.zalleria.func.cardbag;

import android.content.DialogInterface;

/**
 * 
 * <pre>
 * < 关闭对话框 >
 * </pre>
 */
final class MoreBusinessesCancelListener implements DialogInterface.OnClickListener {
    final MoreBusinesses businesses;

    MoreBusinessesCancelListener(MoreBusinesses businesses) {
        this.businesses = businesses;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
