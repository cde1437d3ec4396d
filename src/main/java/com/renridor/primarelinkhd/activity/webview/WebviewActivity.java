package com.renridor.primarelinkhd.activity.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the web page of the apps that can cast to the device (the "Google" entry of the music
 * apps). Back goes back through the visited pages, then closes the screen.
 */
public class WebviewActivity extends AppCompatActivity {
    private static final String CAST_APPS_URL = "http://g.co/cast/audioapps";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(CAST_APPS_URL);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
