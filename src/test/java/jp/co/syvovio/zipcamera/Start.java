/*
 * Sets up the environment in the same order Host.start uses: a StationServer rooted in
 * target/station, the zipcamera.server property, and mounted storage. It then builds HomeActivity
 * through full setup and prints the view tree under the scroll view. Finally it renders the decor
 * view into an ARGB bitmap saved as a PNG, and stops the server at the end.
 */
package jp.co.syvovio.zipcamera;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.syvovio.zipcamera.ui.HomeActivity;
import server.StationServer;

/**
 * Starts the app as its launcher would, with Robolectric as the host: the station's stand-in on
 * loopback, HomeActivity launched, what it shows printed and drawn to target/home.png. Run by the
 * README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void home() throws Exception {
        File folder = new File("target/station");
        // mkdirs makes target/station if it is missing and is harmless when it already exists.
        folder.mkdirs();
        StationServer station = new StationServer(folder, 0);
        // The property and the storage state are set before buildActivity, so they are in place
        // when home starts.
        System.setProperty("zipcamera.server", station.url());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        print(home.findViewById(R.id.scroll_view), "");
        // Sized from the decor view after setup has laid it out. A zero width or height would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(picture));
        FileOutputStream out = new FileOutputStream("target/home.png");
        // PNG is lossless; the quality argument of 100 is ignored for this format.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Home screen drawn to target/home.png; station stand-in at " + station.url());
        // Stops the server, which was not stopped on any earlier path.
        station.stop();
    }

    /**
     * Prints one line per view. Each line has the class's simple name, the id's entry name when
     * one is set, the quoted text for TextViews, and a disabled mark. Children of a ViewGroup
     * follow, indented two more spaces, depth first.
     */
    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " @" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + (view.isEnabled() ? "" : " (disabled)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
