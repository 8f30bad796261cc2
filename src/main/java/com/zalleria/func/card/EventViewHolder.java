/*
 * Caches one event row's child views so rebinding avoids repeated findViewById lookups.
 */
package com.zalleria.func.card;

import android.widget.TextView;

import com.zalleria.ui.widget.AsyncImageView;

final class EventViewHolder {
    AsyncImageView logo; // 宣传图片
    TextView merchantName; // 商家名字
    TextView eventName; // 活动名字
    TextView daysLeft; // 剩余天数
    TextView joinCount; // 加入数量
}
