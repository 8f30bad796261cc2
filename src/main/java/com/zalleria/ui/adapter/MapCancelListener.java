/*
 * Dismisses the map confirmation dialog when its negative button is pressed; the stored
 * ShopMapListener is kept but not read here.
 */
package com.zalleria.ui.adapter;

import android.content.DialogInterface;

/**
 * Description: 取消查看地图监听器
 * 
 */
final class MapCancelListener implements DialogInterface.OnClickListener {
	
	final ShopMapListener parent;
	
	MapCancelListener(final ShopMapListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
