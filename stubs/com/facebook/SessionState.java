/*
 * Stand-in for the Facebook SDK, a sign-in service that can't be had here: the session states
 * the app reads.
 */
package com.facebook;

public enum SessionState {
    OPENED, OPENED_TOKEN_UPDATED, CLOSED;

    public boolean isOpened() {
        return this != CLOSED;
    }

    public boolean isClosed() {
        return this == CLOSED;
    }
}
