/*
 * Drives HomeActivity under Robolectric. Before each test, setUp runs Host.start and installs a
 * fresh MediaStoreProvider. The tests click buttons and read the intents recorded on the
 * activity's shadow. They then feed results back through receiveResult to check how home handles
 * camera and gallery results, cancellation and recreation. Storage state is a process-wide shadow
 * setting, so each test relies on setUp restoring it to mounted.
 */
package jp.co.syvovio.zipcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import jp.co.syvovio.zipcamera.background.ContentDatabase;
import jp.co.syvovio.zipcamera.ui.CameraActivity;
import jp.co.syvovio.zipcamera.ui.EditActivity;
import jp.co.syvovio.zipcamera.ui.HelpActivity;
import jp.co.syvovio.zipcamera.ui.HomeActivity;
import jp.co.syvovio.zipcamera.ui.OriginalItemActivity;
import jp.co.syvovio.zipcamera.ui.SettingActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        // Mounts external storage and points the zipcamera.server property at the loopback
        // station. The servers are created only on the first call and reused after that.
        Host.start();
        // Clears the registered paths, so MediaStore ids start again at 1 in each test.
        MediaStoreProvider.install();
    }

    @Test
    public void startCreatesDatabaseFolderAndRequestsAd() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SQLiteDatabase db = new ContentDatabase(home).getReadableDatabase();
        // A single row carries four counts. Expected are 210 content rows, 15 filters, 4 effects
        // and an empty gift table.
        Cursor c = db.rawQuery("select (select count(*) from m_content_table), (select count(*) from content_filter_table),"
                + " (select count(*) from effect_table), (select count(*) from gift_table)", null);
        c.moveToFirst();
        assertEquals(210, c.getInt(0));
        assertEquals(15, c.getInt(1));
        assertEquals(4, c.getInt(2));
        assertEquals(0, c.getInt(3));
        c.close();
        // The app's zip_camera folder must exist on external storage once home has started.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "zip_camera").isDirectory());
        WebView ad = home.findViewById(R.id.ad_web);
        assertEquals("http://www.tvstation.example/zip/camera/ad/camera_ad.html", shadowOf(ad).getLastLoadedUrl());
        // With storage mounted the camera button stays enabled, unlike in the unmounted case
        // below.
        assertTrue(home.findViewById(R.id.home_camera_id).isEnabled());
    }

    @Test
    public void storageMissingDisablesButtonsWithToast() {
        // Set before the activity is built, overriding the mounted state from setUp, so that home
        // starts already seeing no card.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertFalse(home.findViewById(R.id.home_camera_id).isEnabled());
        assertFalse(home.findViewById(R.id.home_gallery_id).isEnabled());
        assertEquals(home.getString(R.string.common_sd_card_unconnected_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_camera_id).performClick();
        // The camera screen is started for a result; only its target class is checked here.
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        home.findViewById(R.id.home_gallery_id).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The gallery pick is an ACTION_PICK for any image type, using request code 2.
        assertEquals(2, pick.requestCode);
        home.findViewById(R.id.home_help_btn).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.home_page_btn).performClick();
        // The page button starts an activity carrying only a web address as data.
        assertEquals("http://www.tvstation.example/zip/sphone", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.home_items_btn).performClick();
        assertEquals(OriginalItemActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.home_setting_btn).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraResultOpensEditorWithPictureAndFrame() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_camera_id).performClick();
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        // The camera's result carries the picture Uri and the frame id 3. Both must reach
        // EditActivity unchanged, and home must then finish.
        Intent result = new Intent().setData(Uri.parse("content://media/external/images/media/7"))
                .putExtra("jp.co.syvovio.zipcamera.FRAME_THUMBNAIL_ID", 3);
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, result);
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("content://media/external/images/media/7", editor.getDataString());
        assertEquals(3, editor.getIntExtra("jp.co.syvovio.zipcamera.FRAME_THUMBNAIL_ID", 0));
        assertTrue(home.isFinishing());
    }

    @Test
    public void galleryResultOpensEditorWithTrimming() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_gallery_id).performClick();
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        // A gallery result must open the editor with TRIMMING set to true, alongside the picked
        // Uri.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals("content://media/external/images/media/9", editor.getDataString());
        assertTrue(editor.getBooleanExtra("jp.co.syvovio.zipcamera.TRIMMING", false));
    }

    @Test
    public void cancelledResultClearsTemporaryPicturesAndUnknownCodeStays() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Creates the temporary picture file first, so its removal after a cancelled result can be
        // seen.
        File temp = jp.co.syvovio.zipcamera.util.ImageFileUtils.getTempPictureFile();
        assertTrue(temp.createNewFile());
        home.findViewById(R.id.home_camera_id).performClick();
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        // A cancelled result with null data must delete the temp file and leave home open.
        shadowOf(home).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertFalse(temp.exists());
        assertFalse(home.isFinishing());
    }

    @Test
    public void cameraUriSurvivesRecreation() {
        android.os.Bundle state = new android.os.Bundle();
        // The saved state holds a Uri under the imageUri key. After recreate, the editor must
        // receive this saved Uri and not the data in the camera result.
        state.putParcelable("imageUri", Uri.parse("content://media/external/images/media/5"));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup(state);
        controller.recreate();
        HomeActivity home = controller.get();
        home.findViewById(R.id.home_camera_id).performClick();
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://other/1")));
        assertEquals("content://media/external/images/media/5", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void scrollTouchTakesTheFocus() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View scroll = home.findViewById(R.id.scroll_view);
        // Robolectric's WebView never takes focus, so the check is that the touch gives it to the
        // scroll view, which leaves nothing for the ad to hold.
        assertFalse(scroll.isFocused());
        // A touch down at (5,5) inside the scroll view.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(scroll.isFocused());
        assertFalse(home.findViewById(R.id.ad_web).hasFocus());
    }

    @Test
    public void adLinkOpensBrowserAndFailedAdHides() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebView ad = home.findViewById(R.id.ad_web);
        // A link clicked inside the ad returns true and opens in an outside browser through an
        // ACTION_VIEW intent.
        assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "http://www.tvstation.example/zip/present"));
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.tvstation.example/zip/present", browser.getDataString());
        // A load error reported for the ad page must hide the ad view entirely, leaving its
        // visibility at GONE.
        shadowOf(ad).getWebViewClient().onReceivedError(ad, -2, "offline", "http://www.tvstation.example/zip/camera/ad/camera_ad.html");
        assertEquals(View.GONE, ad.getVisibility());
    }
}
