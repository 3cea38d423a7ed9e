package jp.co.syvovio.zipcamera.sharing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import jp.co.syvovio.zipcamera.auth.SocialTokenStore;
import jp.co.syvovio.zipcamera.ui.ShareActivity;

/**
 * Facebook sign-in, sign-out and photo posting.
 */
public final class FacebookShare {

    public static UiLifecycleHelper initSession(Activity activity) {
        return new UiLifecycleHelper(activity, null);
    }

    /**
     * Signs in and tells the activity, a LoginListener, how it went; the token is stored.
     */
    public static void login(final Activity activity) {
        Session.openActiveSession(activity, true, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                LoginListener listener = (LoginListener) activity;
                if (session.isOpened()) {
                    session.removeCallback(this);
                    SocialTokenStore.saveFacebookToken(activity, session.getAccessToken());
                    listener.onLoginSuccess();
                } else if (state.isClosed() || exception != null) {
                    session.removeCallback(this);
                    listener.onLoginFailure();
                }
            }
        });
    }

    public static void logout(Context context) {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
        SocialTokenStore.saveFacebookToken(context, "");
    }

    public static void uploadPhoto(final ShareActivity activity, String text, Bitmap photo) {
        Request request = Request.newUploadPhotoRequest(Session.getActiveSession(), photo, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                activity.onFacebookPostResult(response.getError() == null);
            }
        });
        request.getParameters().putString("message", text);
        request.executeAsync();
    }
}
