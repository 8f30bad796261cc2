/*
 * On confirm, looks up the shop at the parent's position in the parent adapter's list and passes
 * its phone number and the parent's activity to MessageHelper.callPhone.
 */
package com.zalleria.ui.adapter;

import android.content.DialogInterface;

import com.zalleria.helper.MessageHelper;

/**
 * Description: 确定拨打监听器
 * 
 */
final class CallConfirmListener implements DialogInterface.OnClickListener {
	
	final ShopCallListener parent;
	
	CallConfirmListener(final ShopCallListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		MessageHelper.callPhone(this.parent.activity, this.parent.adapter.shops.get(this.parent.position).getPhone());
	}

}
