package com.zalleria.sinaweibo;

import android.app.Activity;
import android.os.Bundle;

import com.zalleria.util.UserPreferences;

/**
 * Stand-in for the Sina Weibo sign-in screen, which is not rebuilt: it stores a token and secret
 * through the UserPreferences setters, as an authorization that succeeded would, and finishes.
 */
public class SinaAuth extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserPreferences.getInstance().setSinaAccessToken("sina-token");
		UserPreferences.getInstance().setSinaAccessSecret("sina-secret");
		finish();
	}
}
