/*
 * Dialog button handler that only dismisses the dialog, doing the same as CancelDialogListener.
 */
package com.zalleria.func.merchant;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final MerchantDetail detail;
	DismissDialogListener(MerchantDetail detail){
		super();
		this.detail = detail;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
