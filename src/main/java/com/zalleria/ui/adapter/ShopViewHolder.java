package com.zalleria.ui.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Description: 店铺保存器
 *
 */
final class ShopViewHolder {

	/** 店铺 */
	TextView shopName;

	/** 距离 */
	TextView distance;

	/** 地址 */
	TextView address;

	/** 联系电话 */
	TextView phone;

	/** 地图 */
	RelativeLayout mapLayout;

	/** 打电话 */
	RelativeLayout callLayout;

}
