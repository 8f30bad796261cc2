/*
 * Shows a fixed layout with the window title bar turned off.
 */
package com.zalleria.func.setting;

import android.os.Bundle;
import android.view.Window;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;

public class UmengApp extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.umeng_app);

		findViewById(R.id.umeng_app_icon);
		findViewById(R.id.umeng_app_title);
	}
}
