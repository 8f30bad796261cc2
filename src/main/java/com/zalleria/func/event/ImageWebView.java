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

		String bigtplUrl = null;
		String bigTplData = null;
		if (bundle != null) {

			bigtplUrl = bundle.getString("url");
			bigTplData = bundle.getString("data");
		}
		WebView webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);
		// A non-empty url wins, and data is used only when url is null or empty. With neither, the
		// view stays blank.
		if (!TextUtils.isEmpty(bigtplUrl))
			webview.loadUrl(bigtplUrl);
		else if (!TextUtils.isEmpty(bigTplData)) {
			// The empty base and history URLs mean relative links in the HTML have no origin to
			// resolve against.
			webview.loadDataWithBaseURL("", bigTplData, "text/html", "UTF-8",
					"");
		}

		final RelativeLayout bigTPLLoading = (RelativeLayout) findViewById(R.id.canvasload);
		final TextView bigProcessNumText = (TextView) findViewById(R.id.percent);
		ProgressWebChromeClient progressWebChromeClient = new ProgressWebChromeClient(
				this, bigTPLLoading, webview, bigProcessNumText);
		webview.setWebChromeClient(progressWebChromeClient);

	}
}
