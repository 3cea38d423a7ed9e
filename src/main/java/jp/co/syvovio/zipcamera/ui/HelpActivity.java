/*
 * Shows a help page in a WebView with JavaScript enabled, routes its navigation through
 * HelpWebViewClient, and reloads the page when the reload button is tapped.
 */
package jp.co.syvovio.zipcamera.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.co.syvovio.zipcamera.R;

public class HelpActivity extends Activity {
    WebView webView;
	
	/**
	 * Reloads whatever page the view is showing; onCreate must already have set webView.
	 */
	public void onClickReloadBtn(View view) {
		webView.reload();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.help);
        
        // Create WebView
        webView = (WebView)findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new HelpWebViewClient(this));
        webView.loadUrl("http://www.tvstation.example/zip/camera/help/camera_help.html");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
