/*
 * Dialog button handler that sets the shared static flag GlobalBuffer.upgradeCheckEnabled to
 * false, so later reads of it see the check turned off.
 */
package com.zalleria.func.merchant;

import android.content.DialogInterface;

import com.zalleria.GlobalBuffer;

final class ClearGlobalFlagListener implements DialogInterface.OnClickListener {
	final Tab_Merchants merchants;

	ClearGlobalFlagListener(Tab_Merchants merchants) {
		super();
		this.merchants = merchants;
	}

	/**
	 * 清除全局等待标志
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		GlobalBuffer.upgradeCheckEnabled = false;
	}
}
