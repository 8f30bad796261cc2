package com.zalleria.func.card;

import android.content.DialogInterface;

/**
 * 长按事件菜单项的点击监听器
 */
final class CardMenuClickListener implements DialogInterface.OnClickListener {
    final CardLongClickListener parent;
    final int position;

    CardMenuClickListener(CardLongClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index) {
        // The selected card's id is stored in userCardId before any branch runs.
        parent.tabCard.userCardId = parent.tabCard.cardAdapter.getCard(position).getId();

        parent.tabCard.catalogIndex = index;
        // The last menu item takes a separate path with isMoveRequest set to false.
        if (index == MainCard.catalogNames.length - 1) {
            parent.tabCard.isMoveRequest = false;
            parent.tabCard.startLoadTask();
        } else {
            // Index 0 means id 0; index k maps to catalogs[k-1], so menu items sit one ahead of
            // catalogs.
            int newId = (index == 0) ? 0 : MainCard.catalogs.get(index - 1).getId();
            // 仅当分组发生变化时处理
            if (parent.tabCard.catId != newId) {
                parent.tabCard.isMoveRequest = true;
                parent.tabCard.startLoadTask();
            }
        }
    }
}
