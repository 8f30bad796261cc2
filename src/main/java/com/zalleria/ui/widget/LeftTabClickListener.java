/*
 * Shows the left tab selected and the right tab normal by swapping both background drawables, then
 * reports the click to the title bar's item listener if one is set; TitleBar passes the left tab
 * first.
 */
package com.zalleria.ui.widget;

import android.view.View;
import android.widget.Button;

import com.zalleria.R;

final class LeftTabClickListener implements View.OnClickListener {

	private final TitleBar titleBar;
	private final Button leftButton;
	private final Button rightButton;

	LeftTabClickListener(TitleBar titleBar, Button leftButton,
			Button rightButton) {
		this.titleBar = titleBar;
		this.leftButton = leftButton;
		this.rightButton = rightButton;
	}

	@Override
	public void onClick(View v) {
		leftButton.setBackgroundResource(R.drawable.tab_left_selected);
		rightButton
				.setBackgroundResource(R.drawable.tab_right_normal);
		if (titleBar.listener != null) {
			titleBar.listener.onTitleBarItemClick(v);
		}
	}
}
