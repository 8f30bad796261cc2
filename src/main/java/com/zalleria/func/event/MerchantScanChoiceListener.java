/*
 * Applies the shop picked in a list dialog. The which argument indexes scanning.shops; that shop's
 * id and name are stored and shown, then loadShopDetail runs for it.
 */
package com.zalleria.func.event;

import android.content.DialogInterface;

final class MerchantScanChoiceListener implements
		DialogInterface.OnClickListener {
	
	final MerchantScanning scanning;
	
	MerchantScanChoiceListener(MerchantScanning scanning) {
		this.scanning = scanning;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		scanning.shopId = scanning.shops.get(which).getShopId();

		scanning.shopNameView.setText(scanning.shops.get(which).getShopName());
		scanning.loadShopDetail();

	}

}
