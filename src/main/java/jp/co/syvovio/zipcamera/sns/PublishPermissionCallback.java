package jp.co.syvovio.zipcamera.sns;

import android.graphics.Bitmap;

import com.facebook.Session;
import com.facebook.SessionState;

import jp.co.syvovio.zipcamera.sharing.FacebookShare;
import jp.co.syvovio.zipcamera.ui.ShareActivity;

/**
 * Posts the photo once the session has publish permission; a refused or closed session reports a
 * failed post.
 */
public final class PublishPermissionCallback implements Session.StatusCallback {
    final ShareActivity activity;
    final String text;
    final Bitmap photo;

    public PublishPermissionCallback(ShareActivity activity, String text, Bitmap photo) {
        this.activity = activity;
        this.text = text;
        this.photo = photo;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        if (session.getPermissions().contains("publish_actions")) {
            session.removeCallback(this);
            FacebookShare.uploadPhoto(activity, text, photo);
        } else if (state.isClosed() || exception != null) {
            session.removeCallback(this);
            activity.onFacebookPostResult(false);
        }
    }
}
