/*
 * On a touch in the MoreBusinesses screen, makes the keyword input focusable and requests focus
 * for it.
 */
package com.zalleria.func.cardbag;

import android.view.MotionEvent;
import android.view.View;

/***
 *类用途：MoreBusinesses 触摸时让输入框获取焦点
 */
final class MoreBusinessesTouchListener implements View.OnTouchListener {

	final MoreBusinesses businesses;

	MoreBusinessesTouchListener(MoreBusinesses businesses) {
		this.businesses = businesses;
	}

	@Override
	public  final boolean onTouch(View v, MotionEvent event) {
		businesses.keywordInput.setFocusable(true);
		businesses.keywordInput.setFocusableInTouchMode(true);
		businesses.keywordInput.requestFocus();

		// Returning false leaves the touch unconsumed, so the touched view still handles it as
		// usual.
		return false;

	}

}
