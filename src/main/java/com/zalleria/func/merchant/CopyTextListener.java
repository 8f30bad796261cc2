/*
 * Dialog button handler that copies the text currently shown in the merchant detail's address
 * field through MessageHelper.copyText, then dismisses the dialog.
 */
package com.zalleria.func.merchant;

import android.content.DialogInterface;

import com.zalleria.helper.MessageHelper;

final class CopyTextListener implements DialogInterface.OnClickListener {
	final MerchantDetail detail;
	CopyTextListener(MerchantDetail detail){
		super();
		this.detail = detail;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MessageHelper.copyText(detail,
				detail.addressText.getText().toString());
		dialog.dismiss();
	}
}
