/*
 * Stand-in for the Facebook SDK's Session, a sign-in service that can't be had here: opening a
 * session signs in at once with a token of its own, and a request for publish permission is
 * granted. No network.
 */
package com.facebook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    private static Session activeSession;

    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private final List<String> permissions = new ArrayList<String>();
    private SessionState state = SessionState.OPENED;
    private String accessToken = UUID.randomUUID().toString();

    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * Signs in at once with a random token and calls back before returning, whatever allowLoginUI
     * says, where the SDK may show a login screen first.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        activeSession = new Session();
        activeSession.addCallback(callback);
        activeSession.notifyCallbacks();
        return activeSession;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final boolean isClosed() {
        return state.isClosed();
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    public final void addCallback(StatusCallback callback) {
        callbacks.add(callback);
    }

    public final void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Grants every requested permission at once, where the SDK prompts the user.
     */
    public final void requestNewPublishPermissions(NewPermissionsRequest request) {
        permissions.addAll(request.permissions);
        state = SessionState.OPENED_TOKEN_UPDATED;
        notifyCallbacks();
    }

    public final void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
        accessToken = null;
        permissions.clear();
        notifyCallbacks();
    }

    private void notifyCallbacks() {
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, state, null);
        }
    }
}
