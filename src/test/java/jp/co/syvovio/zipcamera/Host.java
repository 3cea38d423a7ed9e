package jp.co.syvovio.zipcamera;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import server.StationServer;
import server.TwitterServer;

/** The host's part: a mounted SD card, and the stand-in servers on loopback, started once, with the app's settings pointing at them. */
public final class Host {
    public static StationServer station;
    public static TwitterServer twitter;
    public static File folder;

    public static synchronized void start() throws IOException {
        // The servers are created on the first call only. Later calls only reset the property and
        // the storage state.
        if (station == null) {
            folder = Files.createTempDirectory("station").toFile();
            station = new StationServer(folder, 0);
            twitter = new TwitterServer();
            System.getProperties().putAll(twitter.properties());
            System.setProperty("twitter4j.oauth.consumerKey", "test-consumer-key");
            System.setProperty("twitter4j.oauth.consumerSecret", "test-consumer-secret");
        }
        // This is set on every call, because another run may have pointed the property at a
        // different station.
        System.setProperty("zipcamera.server", station.url());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /** Runs the main looper until the condition holds, as the device would while threads finish. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 500 rounds of 20 ms, about 10 seconds. It returns without failing,
        // so callers assert the condition afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs whatever was posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
