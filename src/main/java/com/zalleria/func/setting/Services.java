/*
 * Shows the terms of service in a WebView. It loads the Chinese page when the default locale's
 * country is CN, in any case, and the English page otherwise. It then hands the root layout, the
 * WebView and the progress text to ServicesChromeClient.
 */
package com.zalleria.func.setting;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;

import java.util.Locale;

/**
 * 条款.
 */
public class Services extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.related_title);

        ((TextView) findViewById(R.id.related_services)).setText("服务条款");

        WebView webView = (WebView) findViewById(R.id.web_help);

        // The choice is made by region, not language, so a Chinese-language device set to another
        // region gets the English page.
        if (Locale.getDefault().getCountry().equalsIgnoreCase("CN")) {
            webView.loadUrl("http://m.app.example/Agree_V25.htm");
        } else {
            webView.loadUrl("http://m.app.example/Agreeen_V25.htm");
        }

        RelativeLayout webroot = (RelativeLayout) findViewById(R.id.webroot);
        TextView progressText = (TextView) findViewById(R.id.progress_text);

        webView.setWebChromeClient(new ServicesChromeClient(this, webroot, webView,
                progressText));
    }
}
