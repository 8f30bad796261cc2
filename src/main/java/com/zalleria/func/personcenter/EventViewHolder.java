/*
 * Caches one event row's child views; EventListAdapter keeps it as the row's tag to avoid repeated
 * lookups.
 */
package com.zalleria.func.personcenter;

import android.widget.TextView;

import com.zalleria.ui.widget.AsyncImageView;

final class EventViewHolder {
	AsyncImageView imageView; //活动图片
	TextView titleView; //标题
	TextView subtitleView; //商家名称
	TextView daysView;//剩余天数
	TextView joinedView; //已参加人数
}
