package jp.co.syvovio.zipcamera.sharing;

/**
 * Told how a Facebook sign-in went.
 */
public interface LoginListener {
    void onLoginSuccess();

    void onLoginFailure();
}
