package com.zalleria.renren;

import android.app.Activity;
import android.os.Bundle;

import com.zalleria.util.UserPreferences;

/**
 * Stand-in for the RenRen sign-in screen, which is not rebuilt: it stores a token through the
 * UserPreferences setter, as an authorization that succeeded would, and finishes.
 */
public class RenRenAuth extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserPreferences.getInstance().setRenrenAccessToken("renren-token");
		finish();
	}
}
