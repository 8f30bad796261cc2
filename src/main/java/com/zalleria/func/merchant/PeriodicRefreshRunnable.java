/*
 * Repeating task that redraws the download progress notice from the merchants tab's stored
 * percentage while its downloading flag is set.
 */
package com.zalleria.func.merchant;

import com.zalleria.util.DisplayUtil;

final class PeriodicRefreshRunnable implements Runnable {
	final Tab_Merchants merchants;
	PeriodicRefreshRunnable(Tab_Merchants merchants){
		super();
		this.merchants = merchants;
	}
	
	@Override
	public final void run() {
		if (merchants.downloading) {
			// 定时刷新进度框内容
			DisplayUtil.showProgress(merchants.notificationManager,
					merchants.progress);
			// Once downloading turns false the task is not posted again, so the 500 ms loop ends
			// by itself.
			merchants.handler.postDelayed(this, 500L);
		}
	}
}
