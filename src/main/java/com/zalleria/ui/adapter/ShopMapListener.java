/*
 * Handles a press on a shop's map button by showing a confirmation dialog titled with the shop
 * name and built from the adapter's context. MapConfirmListener reads this object's adapter,
 * activity and position to open the map, while MapCancelListener only dismisses the dialog.
 */
package com.zalleria.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * Description: 店铺地图监听器
 * 
 * 
 */
final class ShopMapListener implements View.OnClickListener {
	
	final ShopAdapter adapter;
	final String title;
	final Activity activity;
	final int position;
	
	ShopMapListener(final ShopAdapter adapter, final String title, final Activity activity, final int position) {
		this.adapter = adapter;
		this.title = title;
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
		builder.setTitle(title);
		builder.setMessage("确定打开地图？");
		builder.setPositiveButton("确定", new MapConfirmListener(this));
		builder.setNegativeButton("取消", new MapCancelListener(this));
		builder.show();

	}
}
