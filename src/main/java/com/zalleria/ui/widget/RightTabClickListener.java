package com.zalleria.ui.widget;

import android.view.View;
import android.widget.Button;

import com.zalleria.R;

/**
 * Puts both tabs in the state with the right tab selected. TitleBar passes the right tab first.
 */
final class RightTabClickListener implements View.OnClickListener {

	private final TitleBar titleBar;
	private final Button rightButton;
	private final Button leftButton;

	RightTabClickListener(TitleBar titleBar, Button rightButton,
			Button leftButton) {
		this.titleBar = titleBar;
		this.rightButton = rightButton;
		this.leftButton = leftButton;
	}

	@Override
	public void onClick(View v) {
		rightButton.setBackgroundResource(R.drawable.tab_right_selected);
		leftButton
				.setBackgroundResource(R.drawable.tab_left_normal);
		if (titleBar.listener != null) {
			titleBar.listener.onTitleBarItemClick(v);
		}
	}
}
