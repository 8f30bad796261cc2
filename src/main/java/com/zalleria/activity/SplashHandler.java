/*
 * Handles the splash launch message (what == 1) by choosing the next screens. On the first run it
 * clears the guide flag and opens either the merchant scanner or the main screen plus the guide.
 * Later runs open the main screen and, for merchant logins, the scanner on top. Other messages are
 * ignored.
 */
package com.zalleria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zalleria.R;
import com.zalleria.entity.User;
import com.zalleria.func.event.MerchantScanning;
import com.zalleria.helper.AppPreferences;

import java.lang.reflect.Method;

final class SplashHandler extends Handler {
	final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		Intent intent;
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// The flag defaults to true, so a fresh install takes this branch once. The flag is
			// written false before any screen opens.
			if (AppPreferences.getInstance().getBoolean("isshowguide", true)) {
				AppPreferences.getInstance().putBoolean("isshowguide", false);
				if (User.isMerLogin()) {
					intent = new Intent(activity, MerchantScanning.class);
					activity.startActivity(intent);
					activity.finish();
				} else {
					intent = new Intent(activity, MainActivity.class);
					activity.startActivity(intent);
					intent = new Intent("zalleria_guide");
					activity.startActivity(intent);
				}
			} else {
				if (User.isMerLogin()) {
					intent = new Intent(activity, MainActivity.class);
					activity.startActivity(intent);
					// Started after MainActivity so the scanner sits above it and back returns to
					// the main screen.
					intent = new Intent(activity, MerchantScanning.class);
					activity.startActivity(intent);
				} else {
					intent = new Intent(activity, MainActivity.class);
					activity.startActivity(intent);
				}

				// Called by reflection so older platforms without the method still work
				try {
					Method method = Activity.class.getDeclaredMethod(
							"overridePendingTransition", new Class[] {
									Integer.TYPE, Integer.TYPE });
					method
							.invoke(activity, new Object[] {
									Integer.valueOf(R.anim.translate_in),
									Integer.valueOf(R.anim.translate_out) });
				} catch (Exception e) {
				}
			}
			activity.finish();
		}
	}
}
