/*
 * Logs out on click: clears the login flag in AppPreferences, shows a toast, dismisses the dialog
 * and finishes the scanning screen.
 */
package com.zalleria.func.event;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zalleria.helper.AppPreferences;

final class MerchantScanUnbindListener implements
		DialogInterface.OnClickListener {
	
	final MerchantScanning scanning;
	
	MerchantScanUnbindListener(MerchantScanning scanning) {
		this.scanning = scanning;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		AppPreferences.getInstance().setLogin(false);
		Toast.makeText(scanning, "注销成功!", 500).show();
		dialog.dismiss();
		scanning.finish();
	}

}
