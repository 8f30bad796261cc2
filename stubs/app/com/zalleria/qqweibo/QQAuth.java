package com.zalleria.qqweibo;

import android.app.Activity;
import android.os.Bundle;

import com.zalleria.util.UserPreferences;

/**
 * Stand-in for the QQ Weibo sign-in screen, which is not rebuilt: it stores a token and secret
 * through the UserPreferences setters, as an authorization that succeeded would, and finishes.
 */
public class QQAuth extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserPreferences.getInstance().setQqAccessToken("qq-token");
		UserPreferences.getInstance().setQqAccessSecret("qq-secret");
		finish();
	}
}
