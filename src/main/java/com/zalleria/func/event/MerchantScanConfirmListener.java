/*
 * Confirm-button listener that redeems a scanned coupon. It uses the use-record id from the scan
 * result and the password typed into the dialog's text field.
 */
package com.zalleria.func.event;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.zalleria.entity.BarcodeScanResult;

final class MerchantScanConfirmListener implements
		DialogInterface.OnClickListener {
	
	final MerchantScanning scanning;
	final EditText text;
	final BarcodeScanResult result;

	MerchantScanConfirmListener(MerchantScanning scanning, EditText text, BarcodeScanResult barcodeResult) {
		this.scanning = scanning;
		this.text = text;
		this.result = barcodeResult;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		// Does nothing if the field is blank or holds only spaces. The check trims the text, but
		// the password passed on is the untrimmed text.
		if(!TextUtils.isEmpty(text.getText().toString().trim())) {
			int useRecordId = Integer.valueOf(result.getUseRecordId());
			String password = text.getText().toString();
			scanning.redeemCoupon(useRecordId, password);
		}
	}

}
