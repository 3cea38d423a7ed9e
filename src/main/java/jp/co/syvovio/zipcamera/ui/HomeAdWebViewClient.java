package jp.co.syvovio.zipcamera.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The home screen's ad: a tapped link opens in the browser, and the ad hides when its page fails.
 */
final class HomeAdWebViewClient extends WebViewClient {
    final HomeActivity activity;
    final WebView webView;

    HomeAdWebViewClient(HomeActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        webView.setVisibility(View.GONE);
    }
}
