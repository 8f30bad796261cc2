/*
 * Dialog button listener that cancels the dialog, which also runs any cancel listener the dialog
 * has. The scanning reference is not used here.
 */
package com.zalleria.func.event;

import android.content.DialogInterface;

final class MerchantScanCancelListener implements
		DialogInterface.OnClickListener {
	
	final MerchantScanning scanning;
	
	MerchantScanCancelListener(MerchantScanning scanning) {
		this.scanning = scanning;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.cancel();
	}

}
