/*
 * Reports page load progress as percentage text and shows the web view only once loading is
 * complete.
 */
package com.zalleria.func.event;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ProgressWebChromeClient extends WebChromeClient {
	final ImageWebView imageWebView;
	final RelativeLayout progressLayout;
	final WebView webView;
	final TextView progressText;
	
	ProgressWebChromeClient(ImageWebView imageWebView,RelativeLayout progressLayout,
			WebView webView,TextView progressText) {
		this.imageWebView = imageWebView;
		this.progressLayout = progressLayout;
		this.webView = webView;
		this.progressText = progressText;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Only an exact 100 hides progressLayout and shows webView, and every lower value hides
		// webView again, so a new load keeps the page hidden until it finishes.
		if (newProgress == 100)
		{
			progressLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}
		else
		{
			webView.setVisibility(View.GONE);
			progressText.setText(String.valueOf(newProgress)+"%");
		}
		super.onProgressChanged(view, newProgress);
	}
}
