/*
 * Opens the catalog manager screen: on click, MainCard starts an intent with the action
 * zalleria_catalog_manager.
 */
package com.zalleria.func.card;

import android.content.Intent;
import android.view.View;

/**
 * 分组打开监听事件
 */
final class OpenCatalogClickListener implements View.OnClickListener {
    final MainCard mainCard;

    OpenCatalogClickListener(MainCard mainCard) {
        this.mainCard = mainCard;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent("zalleria_catalog_manager");
        mainCard.startActivity(intent);
    }
}
