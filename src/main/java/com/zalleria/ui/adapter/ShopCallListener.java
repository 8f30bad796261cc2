/*
 * Handles a press on a shop's call button by showing a confirmation dialog titled with the shop
 * name and built from the adapter's context. CallConfirmListener reads this object's adapter,
 * activity and position to dial the shop, while CallCancelListener only dismisses the dialog.
 */
package com.zalleria.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * Description: 店铺打电话监听器
 * 
 */
final class ShopCallListener implements View.OnClickListener {
	
	final ShopAdapter adapter;
	final String title;
	final Activity activity;
	final int position;
	
	ShopCallListener(final ShopAdapter adapter, final String title, final Activity activity, final int position) {
		this.adapter = adapter;
		this.title = title;
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
		builder.setTitle(title);
		builder.setMessage("确定拨打商家电话？");
		builder.setPositiveButton("确定", new CallConfirmListener(this));
		builder.setNegativeButton("取消", new CallCancelListener(this));
		builder.show();

	}
}
