/*
 * Persists and reads social-login credentials and one app setting in private SharedPreferences,
 * with a separate store for Facebook, Twitter and general settings. Each save writes synchronously
 * with commit, and each load reads the same store and key names its save used, so a key renamed on
 * one side must be renamed on the other.
 */
package jp.co.syvovio.zipcamera.auth;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

public final class SocialTokenStore {

    public static void saveFacebookToken(Context context, String token) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Facebook_setting", Context.MODE_PRIVATE).edit();
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * A null token is stored as empty strings with status false, which makes loadTwitterToken
     * return null afterwards.
     */
    public static void saveTwitterToken(Context context, AccessToken access) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Twitter_setting", Context.MODE_PRIVATE).edit();
        if (access != null) {
            editor.putString("twitter_oauth_token", access.getToken());
            editor.putString("twitter_oauth_token_secret", access.getTokenSecret());
            editor.putString("twiter_user_name", access.getScreenName());
            editor.putBoolean("status", true);
        } else {
            editor.putString("twitter_oauth_token", "");
            editor.putString("twitter_oauth_token_secret", "");
            editor.putString("twiter_user_name", "");
            editor.putBoolean("status", false);
        }
        editor.commit();
    }

    public static boolean isFaceRecognitionEnabled(Context context) {
        SharedPreferences settings = context.getSharedPreferences("setting" , Context.MODE_PRIVATE);
        // Returns true when the key has never been written.
        return settings.getBoolean("face_recognition", true);
    }

    public static AccessToken loadTwitterToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences("Twitter_setting" , Context.MODE_PRIVATE);
        String token = settings.getString("twitter_oauth_token", "");
        String tokenSecret = settings.getString("twitter_oauth_token_secret", "");
        // An empty stored token, whether cleared or never saved, yields null; the secret is not
        // checked.
        return token.length() != 0 ? new AccessToken(token, tokenSecret) : null;
    }

    public static String loadFacebookToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences("Facebook_setting" , Context.MODE_PRIVATE);
        // Returns the empty string, not null, when nothing was saved.
        return settings.getString("token", "");
    }
}
