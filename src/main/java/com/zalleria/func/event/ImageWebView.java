/*
 * Shows a page in a zoomable WebView. It loads the "url" extra, or failing that the "data" extra
 * as HTML, and hands the loading overlay and percent label to a ProgressWebChromeClient.
 */
package com.zalleria.func.event;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;

/**
 * 显示图片浏览页面
 * 
 *
 */
public class ImageWebView extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_webview_activity);

		Bundle bundle = getIntent().getExtras();

		String url = null;
		String data = null;
		if (bundle != null) {

			url = bundle.getString("url");
			data = bundle.getString("data");
		}
		WebView webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);
		// A non-empty url wins, and data is used only when url is null or empty. With neither, the
		// view stays blank.
		if (!TextUtils.isEmpty(url))
			webview.loadUrl(url);
		else if (!TextUtils.isEmpty(data)) {
			// The empty base and history URLs mean relative links in the HTML have no origin to
			// resolve against.
			webview.loadDataWithBaseURL("", data, "text/html", "UTF-8",
					"");
		}

		final RelativeLayout loadingLayout = (RelativeLayout) findViewById(R.id.canvasload);
		final TextView percentText = (TextView) findViewById(R.id.percent);
		ProgressWebChromeClient progressWebChromeClient = new ProgressWebChromeClient(
				this, loadingLayout, webview, percentText);
		webview.setWebChromeClient(progressWebChromeClient);

	}
}
