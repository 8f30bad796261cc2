/*
 * Calls ShowCardDetail.fetchDetail whenever the attached view is clicked, using the instance given
 * at construction.
 */
package com.zalleria.func.card;

import android.view.View;

/**
 * 查看卡详情的点击监听事件
 */
final class ShowCardDetailClickListener implements View.OnClickListener {
    final ShowCardDetail showDetail;

    ShowCardDetailClickListener(ShowCardDetail showDetail) {
        this.showDetail = showDetail;
    }

    @Override
    public final void onClick(View v) {
        showDetail.fetchDetail();
    }
}
