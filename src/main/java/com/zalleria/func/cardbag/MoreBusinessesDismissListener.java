/*
 * Closes the dialog when its button is pressed; the MoreBusinesses reference is kept but not used.
 */
package com.zalleria.func.cardbag;

import android.content.DialogInterface;

/**
 * 
 * <pre>
 * < 隐藏对话框 >
 * </pre>
 */
final class MoreBusinessesDismissListener implements DialogInterface.OnClickListener {
    final MoreBusinesses businesses;

    MoreBusinessesDismissListener(MoreBusinesses businesses) {
        this.businesses = businesses;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
