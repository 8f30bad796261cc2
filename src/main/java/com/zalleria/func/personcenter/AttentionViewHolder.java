/*
 * Caches one attention row's child views; it is stored as the row's tag so a recycled row skips
 * findViewById.
 */
package com.zalleria.func.personcenter;

import android.widget.TextView;

import com.zalleria.ui.widget.AsyncImageView;

final class AttentionViewHolder{
	AsyncImageView avatar; //头像
	TextView nameView; //名字
	TextView fansView; //多少人关注
	TextView descView; //描述
	TextView cancelButton; // 取消关注按钮
}
