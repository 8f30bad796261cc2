package com.zalleria.ui.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleria.ui.widget.AsyncImageView;

/**
 * Description: 搜索结果持有者（优惠、商家、卡）
 *
 */
final class SearchViewHolder {

	/** 图标框 */
	AsyncImageView image;

	/** 商家 */
	TextView name;

	/** 提示 */
	TextView tip;

	/** 爱好者 */
	TextView followText;

	/** 商家简介 */
	TextView descText;

	/** 布局A */
	LinearLayout merchantLayout;

	/** 布局B */
	LinearLayout eventLayout;

	/** 布局C */
	LinearLayout cardLayout;

	/** 时间 */
	TextView timeText;

	/** 参与人数 */
	TextView countText;

	/** 商家优惠 */
	TextView eventNameText;

	/** 卡简介 */
	TextView cardDescText;
}
