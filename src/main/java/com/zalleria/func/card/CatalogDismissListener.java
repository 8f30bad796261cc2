/*
 * Cancel handler for catalog dialogs that leaves catalogs unchanged; AlertDialog still dismisses
 * itself after any button click.
 */
package com.zalleria.func.card;

import android.content.DialogInterface;

/**
 * 分组的取消按钮监听器
 */
final class CatalogDismissListener implements DialogInterface.OnClickListener {
    final CatalogManager manager;

    CatalogDismissListener(CatalogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 不做任何修改
    }
}
