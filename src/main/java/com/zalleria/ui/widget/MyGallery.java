/*
 * A Gallery whose fling moves exactly one item, regardless of the fling velocity.
 */
package com.zalleria.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// a fling moves exactly one item, like a d-pad key press
		int keyCode = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		// Ending right of the start sends DPAD_LEFT, and ending left of it sends DPAD_RIGHT; the
		// key event itself is passed as null.
		onKeyDown(keyCode, null);
		return true;
	}
}
