/*
 * Dialog button handler whose click does nothing beyond what the dialog itself does for a button
 * press.
 */
package com.zalleria.func.merchant;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
	final Tab_Merchants merchants;

	NoOpDialogListener(Tab_Merchants merchants) {
		super();
		this.merchants = merchants;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
