/*
 * Forwards each click on a title bar item to the bar's item listener as read at click time;
 * without one, the click is dropped.
 */
package com.zalleria.ui.widget;

import android.view.View;

final class TitleBarClickListener implements View.OnClickListener {

	private final TitleBar titleBar;

	TitleBarClickListener(TitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public void onClick(View v) {
		if (this.titleBar.listener != null) {
			titleBar.listener.onTitleBarItemClick(v);
		}
	}
}
