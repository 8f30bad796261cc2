/*
 * Makes the feedback content box focusable and focuses it on touch, returning false so the
 * EditText still processes the touch.
 */
package com.zalleria.func.setting;

import android.view.MotionEvent;
import android.view.View;

final class FeedBackTouchListener implements View.OnTouchListener {
	final FeedBack feedBack;

	FeedBackTouchListener(FeedBack feedBack) {
		this.feedBack = feedBack;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		feedBack.contentEdit.setFocusable(true);
		feedBack.contentEdit.setFocusableInTouchMode(true);
		feedBack.contentEdit.requestFocus();
		return false;
	}

}
