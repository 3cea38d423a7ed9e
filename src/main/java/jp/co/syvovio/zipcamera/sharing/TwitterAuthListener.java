package jp.co.syvovio.zipcamera.sharing;

/**
 * Told how a Twitter sign-in went.
 */
public interface TwitterAuthListener {
    void onTwitterLoginSuccess();

    void onTwitterLoginFailure();
}
