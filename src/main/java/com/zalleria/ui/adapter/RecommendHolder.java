/*
 * Caches the three merchant logos, the type icon, the type name and the clickable container of one
 * recommend_item row.
 */
package com.zalleria.ui.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleria.ui.widget.AsyncImageView;

final class RecommendHolder {

	AsyncImageView logo1;
	AsyncImageView logo2;
	AsyncImageView logo3;
	AsyncImageView typeIcon;
	TextView typeName;
	LinearLayout container;
}
