/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package com.zalleria.func.merchant;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final MerchantDetail detail;
	CancelDialogListener(MerchantDetail detail){
		super();
		this.detail = detail;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
