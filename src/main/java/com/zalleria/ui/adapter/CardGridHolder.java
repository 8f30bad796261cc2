package com.zalleria.ui.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleria.ui.widget.AsyncImageView;

/**
 * @Description: 卡网格保存器
 *
 */
final class CardGridHolder {

	/** 卡图标 */
	AsyncImageView image;

	/** 卡名 */
	TextView name;

	/** 提示 */
	TextView tip;

	/** 卡号 */
	TextView cardNo;

	/** 布局 */
	LinearLayout layout;
}
