package com.zalleria.ui.adapter;

import android.widget.TextView;

import com.zalleria.ui.widget.AsyncImageView;

/**
 * Description: 卡保存器
 *
 */
final class CardHolder {
	
	/** 图标 */
	AsyncImageView image;
	
	/** 卡名 */
	TextView name;

}
