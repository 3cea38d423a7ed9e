/*
 * Stand-in for the Facebook SDK's Request, a sign-in service that can't be had here: a photo
 * post is kept in posts, where a run can see it, when the session may publish. No network.
 */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public static final List<Bundle> posts = new CopyOnWriteArrayList<Bundle>();

    private final Session session;
    private final Bundle parameters = new Bundle();
    private final Callback callback;

    private Request(Session session, Bitmap photo, Callback callback) {
        this.session = session;
        this.callback = callback;
        parameters.putParcelable("picture", photo);
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap photo, Callback callback) {
        return new Request(session, photo, callback);
    }

    public final Bundle getParameters() {
        return parameters;
    }

    public final void executeAsync() {
        // Permission is checked locally here; the SDK sends the request and lets the server refuse
        // it.
        final boolean allowed = session != null && session.isOpened()
                && session.getPermissions().contains("publish_actions");
        if (allowed) {
            posts.add(parameters);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(new Response(allowed ? null : new FacebookRequestError()));
            }
        });
    }
}
