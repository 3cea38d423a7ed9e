/*
 * Intercepts the OAuth callback URL in the login web view and returns the outcome to the caller. A
 * denial finishes with RESULT_CANCELED; otherwise the token and verifier are read from the query
 * and returned with RESULT_OK. Any other URL gets the default WebViewClient handling.
 */
package jp.co.syvovio.zipcamera.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TwitterLoginWebViewClient extends WebViewClient
{
    final TwitterLoginActivity activity;

    TwitterLoginWebViewClient(TwitterLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        boolean result = false;
        String token = "";
        String verifier = "";
        if ((url != null) && (url.startsWith("myapp://oauth")))
        {
            // Only the first two query parameters are examined, in either order; for
            // ?oauth_token=abc&oauth_verifier=xyz the parts are oauth_token=abc and
            // oauth_verifier=xyz, giving token abc and verifier xyz.
            String[] str = url.split("\\?")[1].split("&");
            if (str[0].startsWith("denied")) {
                activity.setResult(Activity.RESULT_CANCELED, new Intent());
                activity.finish();
            }
            else
            {
                if (str[0].startsWith("oauth_token")) {
                    token = str[0].split("=")[1];
                } else if (str[1].startsWith("oauth_token")) {
                    token = str[1].split("=")[1];
                }
                if (str[0].startsWith("oauth_verifier")) {
                    verifier = str[0].split("=")[1];
                } else if (str[1].startsWith("oauth_verifier")) {
                    verifier = str[1].split("=")[1];
                }
                // A parameter not found is sent as an empty string.
                final Intent intent = activity.getIntent();
                intent.putExtra("oauth_token", token);
                intent.putExtra("oauth_verifier", verifier);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                result = true;
            }
        }
        else
        {
            result = super.shouldOverrideUrlLoading(webView, url);
        }
        return result;
    }
}
