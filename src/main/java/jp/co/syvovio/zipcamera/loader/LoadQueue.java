package jp.co.syvovio.zipcamera.loader;

/**
 * Whether thumbnail loads may hand their results back; stopped when the item screen goes away.
 */
public final class LoadQueue {
    private static volatile boolean loading;

    public static void startLoading() {
        loading = true;
    }

    public static void stopLoading() {
        loading = false;
    }

    static boolean isLoading() {
        return loading;
    }
}
