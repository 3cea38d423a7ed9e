package jp.co.syvovio.zipcamera.sharing;

import android.net.Uri;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.auth.SocialTokenStore;
import jp.co.syvovio.zipcamera.ui.ShareActivity;
import twitter4j.StatusUpdate;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;

/**
 * Posts the text with the picture to Twitter with the stored token, then reports on the handler.
 */
public final class TwitterUploadRunnable implements Runnable {
    final ShareActivity activity;
    final Uri imageUri;
    final String text;
    final Handler handler;

    public TwitterUploadRunnable(ShareActivity activity, Uri imageUri, String text, Handler handler) {
        this.activity = activity;
        this.imageUri = imageUri;
        this.text = text;
        this.handler = handler;
    }

    @Override
    public void run() {
        boolean posted;
        try {
            InputStream photo = activity.getContentResolver().openInputStream(imageUri);
            StatusUpdate update = new StatusUpdate(text);
            update.setMedia("photo.jpg", photo);
            new TwitterFactory().getInstance(SocialTokenStore.loadTwitterToken(activity)).updateStatus(update);
            photo.close();
            posted = true;
        } catch (TwitterException | IOException | IllegalStateException e) {
            posted = false;
        }
        final boolean isPostOk = posted;
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.twitterSending = false;
                activity.showToast(isPostOk ? R.string.share_twitter_post_message : R.string.share_twitter_post_error_message);
                activity.dismissProgressIfDone();
            }
        });
    }
}
