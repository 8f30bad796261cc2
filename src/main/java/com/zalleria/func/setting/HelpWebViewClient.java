/*
 * Turns network image loading back on for the WebView each time a page finishes loading.
 */
package com.zalleria.func.setting;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HelpWebViewClient extends WebViewClient {
	final Help help;

	HelpWebViewClient(Help help) {
		this.help = help;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		view.getSettings().setBlockNetworkImage(false);
		super.onPageFinished(view, url);
	}
}
