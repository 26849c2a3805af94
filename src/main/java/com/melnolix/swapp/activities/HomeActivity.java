/*
 * Shows AdsUtils.HOMEURL in a WebView that fills the activity and sets up the interstitial methods
 * inherited from NewActivity. Each link the user follows in the page then calls
 * show_inters_mainmenu, which paces the ads.
 */
package com.melnolix.swapp.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnolix.swapp.AdsUtils;
import com.melnolix.swapp.NewActivity;

public class HomeActivity extends NewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestInterstitial();
        inter_prepare();

        WebView webView = new WebView(this);
        setContentView(webView);

        // Every page the user opens in the WebView counts toward an interstitial.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                show_inters_mainmenu();
                // Returning false lets this WebView load the URL itself instead of passing it to
                // another app.
                return false;
            }
        });
        webView.loadUrl(AdsUtils.HOMEURL);
    }
}
