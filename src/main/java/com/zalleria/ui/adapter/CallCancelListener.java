/*
 * Dismisses the call confirmation dialog when its negative button is pressed; the stored
 * ShopCallListener is kept but not read here.
 */
package com.zalleria.ui.adapter;

import android.content.DialogInterface;

/**
 * Description: 取消拨打监听器
 * 
 */
final class CallCancelListener implements DialogInterface.OnClickListener {

	final ShopCallListener parent;
	
	CallCancelListener(final ShopCallListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
