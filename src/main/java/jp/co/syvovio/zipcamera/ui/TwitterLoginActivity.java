package jp.co.syvovio.zipcamera.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows Twitter's authorisation page given as the intent's data; TwitterLoginWebViewClient
 * returns the callback's verifier as the result.
 */
public class TwitterLoginActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new TwitterLoginWebViewClient(this));
        webView.loadUrl(getIntent().getDataString());
    }
}
