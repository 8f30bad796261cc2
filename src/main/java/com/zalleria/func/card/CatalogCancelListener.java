/*
 * Button handler for CatalogManager dialogs that changes nothing; AlertDialog closes itself after
 * the button is pressed.
 */
package com.zalleria.func.card;

import android.content.DialogInterface;

/**
 * 取消按钮的监听器
 */
final class CatalogCancelListener implements DialogInterface.OnClickListener {
    final CatalogManager manager;

    CatalogCancelListener(CatalogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
