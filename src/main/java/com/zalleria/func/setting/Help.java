/*
 * Help screen that loads a web help page into a WebView with JavaScript on and network images
 * blocked; HelpChromeClient is given the progress layout, text and WebView, and HelpWebViewClient
 * is set as the page client.
 */
package com.zalleria.func.setting;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;

import java.util.Locale;

public class Help extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        ((TextView) findViewById(R.id.title)).setText("帮助");
        WebView webview = (WebView) findViewById(R.id.content_webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBlockNetworkImage(true);
        RelativeLayout progressLayout = (RelativeLayout) findViewById(R.id.progress);
        TextView progressText = (TextView) findViewById(R.id.progressText);
        webview.setWebChromeClient(new HelpChromeClient(this, progressLayout, webview, progressText));
        webview.setWebViewClient(new HelpWebViewClient(this));
        // The page follows the device locale's country: "CN" in any case loads the Chinese page,
        // and any other country, e.g. US, loads the English one.
        if (Locale.getDefault().getCountry().equalsIgnoreCase("CN")) {
            webview.loadUrl("http://m.lexiang.example/help/Helper.htm");
        } else {
            webview.loadUrl("http://m.lexiang.example/helpen_V25.htm");
        }
    }
}
