/*
 * Dialog button listener for MerchantScanning whose click runs no code of its own. The stored
 * scanning reference is not read here.
 */
package com.zalleria.func.event;

import android.content.DialogInterface;

final class MerchantScanDismissListener implements
		DialogInterface.OnClickListener {
	
	final MerchantScanning scanning;
	
	MerchantScanDismissListener(MerchantScanning scanning) {
		this.scanning = scanning;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
