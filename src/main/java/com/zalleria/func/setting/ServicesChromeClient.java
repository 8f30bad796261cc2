/*
 * Shows a loading layout until the services WebView reports full progress. Any value under 100
 * hides the WebView and writes the value plus a percent sign into progressText. At 100 the layout
 * is hidden and the WebView is revealed.
 */
package com.zalleria.func.setting;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ServicesChromeClient extends WebChromeClient {
	final Services services;

	final RelativeLayout layout;
	final WebView webView;
	final TextView progressText;

	ServicesChromeClient(Services services, RelativeLayout layout,
			WebView webView, TextView progressText) {
		this.services = services;
		this.layout = layout;
		this.webView = webView;
		this.progressText = progressText;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		if (progress == 100) {
			this.layout.setVisibility(View.GONE);
			this.webView.setVisibility(View.VISIBLE);
		} else {
			this.webView.setVisibility(View.GONE);
			this.progressText.setText(progress + "%");
		}
		// Delegates to WebChromeClient after the views are updated.
		super.onProgressChanged(view, progress);
	}
}
