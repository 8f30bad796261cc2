package com.zalleria.func.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalleria.R;

/**
 * Opens the update URL from resources in the stock browser activity, else in any browser.
 */
final class BrowserOpenListener implements DialogInterface.OnClickListener {
	final About about;

	BrowserOpenListener(About about) {
		this.about = about;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String updateUrl = about.getResources().getString(
				R.string.about_update_url);

		Intent browser = new Intent(Intent.ACTION_VIEW, Uri
				.parse(updateUrl));

		// Naming the class picks the stock browser; where that app is missing, any browser opens
		// the page.
		browser.setClassName("com.android.browser",
				"com.android.browser.BrowserActivity");
		if (about.getPackageManager().resolveActivity(browser, 0) == null)
			browser.setComponent(null);

		about.startActivity(browser);
		dialog.dismiss();
	}

}
