package jp.co.syvovio.zipcamera.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import jp.co.syvovio.zipcamera.auth.SocialTokenStore;
import jp.co.syvovio.zipcamera.ui.TwitterLoginActivity;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter sign-in through twitter4j; its settings (twitter4j.properties or the twitter4j.*
 * system properties) hold the app's consumer key and secret.
 */
public final class TwitterShare {

    /**
     * Gets a request token and opens the authorisation page, for result with request code 1.
     */
    public static void startTwitterLogin(final Activity activity) {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final RequestToken token = new TwitterFactory().getInstance().getOAuthRequestToken("myapp://oauth");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(activity, TwitterLoginActivity.class);
                            intent.setData(Uri.parse(token.getAuthorizationURL()));
                            intent.putExtra("request_token", token);
                            activity.startActivityForResult(intent, 1);
                        }
                    });
                } catch (TwitterException | IllegalStateException e) {
                    handler.post(new LoginResult((TwitterAuthListener) activity, false));
                }
            }
        }).start();
    }

    /**
     * Turns the verifier of the login result into an access token, stores it and tells the
     * listener.
     */
    public static void handleLoginResult(Context context, final TwitterAuthListener listener, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onTwitterLoginFailure();
            return;
        }
        final Context appContext = context.getApplicationContext();
        final RequestToken requestToken = (RequestToken) data.getSerializableExtra("request_token");
        final String verifier = data.getStringExtra("oauth_verifier");
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success;
                try {
                    AccessToken access = new TwitterFactory().getInstance().getOAuthAccessToken(requestToken, verifier);
                    SocialTokenStore.saveTwitterToken(appContext, access);
                    success = true;
                } catch (TwitterException | IllegalStateException e) {
                    success = false;
                }
                handler.post(new LoginResult(listener, success));
            }
        }).start();
    }

    private static final class LoginResult implements Runnable {
        final TwitterAuthListener listener;
        final boolean success;

        LoginResult(TwitterAuthListener listener, boolean success) {
            this.listener = listener;
            this.success = success;
        }

        @Override
        public void run() {
            if (success) {
                listener.onTwitterLoginSuccess();
            } else {
                listener.onTwitterLoginFailure();
            }
        }
    }
}
