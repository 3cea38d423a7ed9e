/*
 * Exercises EditActivity under Robolectric, from loading a picture to saving and going home.
 * Pictures are written as JPEGs, registered with MediaStoreProvider and passed in as intent data.
 * open builds the activity and drains the main looper so work posted during start has run. field
 * reads private state by reflection, and touch makes synthetic motion events. clickDialog answers
 * the latest dialog, and Host.waitFor polls while background rendering or delayed removals finish.
 * setUp restores the Host state, an empty provider and the temp picture folder before every test.
 */
package jp.co.syvovio.zipcamera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import jp.co.syvovio.zipcamera.Host;
import jp.co.syvovio.zipcamera.MediaStoreProvider;
import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.util.ImageFileUtils;
import jp.co.syvovio.zipcamera.view.StampView;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /**
     * Robolectric's application, set afresh in setUp.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        Host.start();
        MediaStoreProvider.install();
        context = RuntimeEnvironment.getApplication();
        // failedSaveShowsTheErrorDialog deletes this folder, so every test recreates it before the
        // activity needs the crop output or the save paths.
        ImageFileUtils.getTempPictureFile().getParentFile().mkdirs(); // as the home screen does
    }

    /**
     * Writes face_recognition to the setting preferences with commit, so the value is stored
     * before the activity is built and reads it.
     */
    static void setFaceRecognition(boolean on) {
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putBoolean("face_recognition", on).commit();
    }

    /** A 240x240 JPEG, left half red and right half blue, registered with the MediaStore. */
    static Uri picture() throws Exception {
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        // Columns 0 to 119 are red and 120 to 239 stay blue. JPEG smears colour near x = 120, so
        // the checks read far from that border, for example at (10,10).
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 240; y++) {
                b.setPixel(x, y, Color.RED);
            }
        }
        return MediaStoreProvider.addJpeg(b);
    }

    static EditActivity open(Intent intent) {
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Runs whatever start posted to the main looper before the test looks at views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static EditActivity openFromCamera(int frame) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).setData(picture());
        // The frame id arrives under the same extra key that HomeActivity passes on from the
        // camera's result.
        intent.putExtra("jp.co.syvovio.zipcamera.FRAME_THUMBNAIL_ID", frame);
        return open(intent);
    }

    static Object field(Object target, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses. The named
        // field must therefore be declared by StampView, or by whatever class the target actually
        // is.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    static MotionEvent touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with meta state 0.
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    static void clickDialog(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        // Idles after the click, so the work the button posts has run before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fromCameraShowsPictureAndChosenFrame() throws Exception {
        EditActivity activity = openFromCamera(1);
        ImageView picture = activity.findViewById(R.id.edit_view);
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals(240, shown.getWidth());
        // (10,10) lies in the red half. JPEG does not keep exact values, so the check only asks
        // for red above 200 and blue below 60.
        assertTrue(Color.red(shown.getPixel(10, 10)) > 200 && Color.blue(shown.getPixel(10, 10)) < 60);
        ImageView frame = activity.findViewById(R.id.edit_frame_view);
        // Frame id 1 must show the bg_frame0023 drawable.
        assertEquals(R.drawable.bg_frame0023, shadowOf(frame.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fromGalleryAsksForCropThenLoadsIt() throws Exception {
        // TRIMMING true makes the editor ask for a crop first instead of showing the picture
        // straight away.
        Intent intent = new Intent(context, EditActivity.class).setData(picture()).putExtra("jp.co.syvovio.zipcamera.TRIMMING", true)
                .putExtra("jp.co.syvovio.zipcamera.FRAME_THUMBNAIL_ID", 1);
        EditActivity activity = open(intent);
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(0, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop request uses code 0 and must write to the temp picture file, which the test
        // then fills itself.
        assertEquals(ImageFileUtils.getTempPictureFile().getPath(), output.getPath());
        // The crop screen writes its square into the output file.
        Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(output.getPath());
        square.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        // The result intent is empty, so the editor must read the cropped picture from the output
        // file. The picture shown is therefore the 100 px green square.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.edit_view)).getDrawable()).getBitmap();
        assertEquals(100, shown.getWidth());
        assertTrue(Color.green(shown.getPixel(50, 50)) > 200);
        // The filter strip's adapter must exist once the cropped picture is loaded.
        assertNotNull(activity.filterAdapter);
    }

    @Test
    public void pictureThatCannotBeReadGoesBackHome() throws Exception {
        // Points at a file in the cache directory that is never written, so the picture cannot be
        // decoded.
        Uri gone = Uri.fromFile(new File(context.getCacheDir(), "gone.jpg"));
        EditActivity activity = open(new Intent(context, EditActivity.class).setData(gone));
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filterPreviewsTellTheStripOnTheMainThread() throws Exception {
        EditActivity activity = openFromCamera(0);
        // A second adapter over a blank 240 px bitmap, separate from the activity's own, so the
        // observer below sees only this adapter's calls.
        jp.co.syvovio.zipcamera.adapter.GalleryFilterAdapter adapter = new jp.co.syvovio.zipcamera.adapter.GalleryFilterAdapter(activity,
                Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888), new jp.co.syvovio.zipcamera.background.ContentDatabase(context).loadFilters());
        java.util.List<Thread> told = java.util.Collections.synchronizedList(new java.util.ArrayList<Thread>());
        adapter.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onInvalidated() {
                // Records the calling thread. Observers touch views, so every call must come on
                // the main looper's thread.
                told.add(Thread.currentThread());
            }
        });
        // Polls until no preview slot is null, that is, until every filter's preview has been
        // rendered. It gives up after 500 rounds of 20 ms.
        Host.waitFor(() -> !java.util.Arrays.asList(adapter.filteredBitmaps).contains(null));
        assertFalse(told.isEmpty());
        for (Thread thread : told) {
            assertEquals(Looper.getMainLooper().getThread(), thread);
        }
    }

    @Test
    public void tappedFilterRendersTheWholePictureBehindAProgressDialog() throws Exception {
        EditActivity activity = openFromCamera(0);
        Host.waitFor(() -> {
            for (Bitmap b : activity.filterAdapter.filteredBitmaps) {
                if (b == null) {
                    return false;
                }
            }
            return true;
        });
        activity.findViewById(R.id.edit_bottom_filter_btn).performClick();
        Gallery gallery = activity.findViewById(R.id.edit_gallery);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(activity.filterAdapter, gallery.getAdapter());
        // Every preview is rendered on the 60 px thumbnail.
        assertEquals(60, activity.filterAdapter.filteredBitmaps[3].getWidth());
        int mono = -1;
        for (int i = 0; i < activity.filterAdapter.getCount(); i++) {
            // If no filter had id 12, mono would stay -1 and the click below would hit no item.
            if (activity.filterAdapter.getItem(i).filterId == 12) {
                mono = i;
            }
        }
        gallery.performItemClick(null, mono, mono);
        // The full picture renders in the background, so the progress dialog shows at once and
        // hides when rendering is done.
        assertTrue(activity.progressDialog.isShowing());
        Host.waitFor(() -> !activity.progressDialog.isShowing());
        assertFalse(activity.progressDialog.isShowing());
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.edit_view)).getDrawable()).getBitmap();
        // Unlike the 60 px previews, the tapped filter's result is the full 240 px picture. Equal
        // red, green and blue at (10,10) shows it has turned grey.
        assertEquals(240, shown.getWidth());
        int p = shown.getPixel(10, 10);
        assertEquals(Color.red(p), Color.green(p));
        assertEquals(Color.red(p), Color.blue(p));
    }

    @Test
    public void tappedFrameShowsItsImageAndFirstEntryShowsNone() throws Exception {
        EditActivity activity = openFromCamera(0);
        activity.findViewById(R.id.edit_bottom_frame_btn).performClick();
        Gallery gallery = activity.findViewById(R.id.edit_gallery);
        assertEquals(activity.frameAdapter, gallery.getAdapter());
        ImageView frame = activity.findViewById(R.id.edit_frame_view);
        // Position 2 must show bg_frame0067. Position 0 means no frame, which is a drawable with a
        // null bitmap.
        gallery.performItemClick(null, 2, 2);
        assertEquals(R.drawable.bg_frame0067, shadowOf(frame.getDrawable()).getCreatedFromResId());
        gallery.performItemClick(null, 0, 0);
        assertNull(((BitmapDrawable) frame.getDrawable()).getBitmap());
    }

    /** Laid out at another size and then at its own again, as after a layout change, a stamp comes back as it was. */
    static void layOutAgain(StampView stamp) throws Exception {
        // Reads width, offsetX and offsetY before laying the stamp out at half size and then at
        // full size. The values come back as boxed objects, so assertEquals compares them by
        // value.
        int w = stamp.getWidth(), h = stamp.getHeight();
        Object width = field(stamp, "width"), offsetX = field(stamp, "offsetX"), offsetY = field(stamp, "offsetY");
        stamp.layout(0, 0, w / 2, h / 2);
        stamp.layout(0, 0, w, h);
        assertEquals(width, field(stamp, "width"));
        assertEquals(offsetX, field(stamp, "offsetX"));
        assertEquals(offsetY, field(stamp, "offsetY"));
    }

    static StampView placeStamp(EditActivity activity, float x, float y) {
        activity.findViewById(R.id.edit_bottom_stamp_btn).performClick();
        // Opening the stamp strip and tapping the picture area places a stamp at the tap. Idling
        // lets it be added, and the newly selected stamp is returned.
        activity.frameLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        shadowOf(Looper.getMainLooper()).idle();
        return activity.selectedView;
    }

    @Test
    public void stampIsPlacedMovedTurnedAndDroppedOff() throws Exception {
        EditActivity activity = openFromCamera(0);
        StampView stamp = placeStamp(activity, 100, 120);
        assertNotNull(stamp);
        assertEquals(1, activity.views.size());
        assertEquals(stamp, activity.frameLayout.getChildAt(0));
        int width = (Integer) field(stamp, "width");
        // The stamp is centred on the tap using integer halving. For example, a width of 81 gives
        // an offsetX of 100 - 40 = 60.
        assertEquals(100 - width / 2, field(stamp, "offsetX"));
        layOutAgain(stamp);

        // Held by its middle, it is dragged by 30 px to the right, not turned.
        assertTrue(stamp.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 120)));
        stamp.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 120));
        stamp.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 120));
        // Dragging from the middle shifts offsetX by the same 30 px and leaves the angle at 0.
        assertEquals(130 - width / 2, field(stamp, "offsetX"));
        assertEquals(0f, field(stamp, "angle"));

        // The handle at the corner turns and resizes it.
        android.graphics.Point handle = (android.graphics.Point) field(stamp, "rotateHandle");
        float scale = (Float) field(stamp, "scale");
        stamp.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, handle.x, handle.y));
        // Moving from the handle to a point 60 px higher, and to the side, changes both the
        // direction and the distance from the centre. Both angle and scale must therefore change.
        stamp.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, handle.y - 60));
        stamp.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, handle.y - 60));
        assertTrue((Float) field(stamp, "angle") != 0f);
        assertTrue((Float) field(stamp, "scale") != scale);

        // Closing the strip leaves the picture area as it is, so the stamp keeps its place and size.
        int offsetX = (Integer) field(stamp, "offsetX");
        int turnedWidth = (Integer) field(stamp, "width");
        // A second click on the stamp button closes the strip; idling runs any layout that
        // follows.
        activity.findViewById(R.id.edit_bottom_stamp_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(offsetX, field(stamp, "offsetX"));
        assertEquals(turnedWidth, field(stamp, "width"));

        // Selected again and dropped with its centre off the picture, it goes away.
        stamp.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 130 - width / 2 + 3, 132));
        stamp.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 130 - width / 2 + 3, 132));
        // Dragged to x = 1000, the stamp's centre ends up far past the picture's right edge.
        stamp.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1000, 132));
        stamp.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1000, 120));
        // The stamp is not removed synchronously, so the test polls until views is empty and then
        // checks that frameLayout has no child left.
        Host.waitFor(() -> activity.views.isEmpty());
        assertEquals(0, activity.frameLayout.getChildCount());
    }

    @Test
    public void selectedStampIsDeselectedAfterAPause() throws Exception {
        EditActivity activity = openFromCamera(0);
        StampView stamp = placeStamp(activity, 100, 120);
        // A newly placed stamp starts active.
        assertTrue((Boolean) field(stamp, "active"));
        // With no further touches, the selection is dropped after a delay, so the test waits for
        // selectedView to become null.
        Host.waitFor(() -> activity.selectedView == null);
        assertNull(activity.selectedView);
        assertFalse((Boolean) field(stamp, "active"));
    }

    @Test
    public void deleteRemovesSelectedOrLastAndClearResetsEverything() throws Exception {
        EditActivity activity = openFromCamera(1);
        StampView first = placeStamp(activity, 60, 60);
        // A second tap on empty area adds another stamp at (200,200) and selects it.
        activity.frameLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 200));
        shadowOf(Looper.getMainLooper()).idle();
        StampView second = activity.selectedView;
        assertEquals(2, activity.views.size());
        // Clearing the selection leaves delete without a selected stamp, so it must remove the
        // most recently added one, second, and keep first.
        first.deselect();
        activity.selectedView = null;
        activity.findViewById(R.id.edit_delete_btn).performClick();
        Host.waitFor(() -> activity.views.size() == 1);
        assertEquals(first, activity.views.get(0));
        assertNotSame(second, activity.views.get(0));

        activity.frameLayout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 200));
        // Another tap adds a stamp, and the filter selection is moved to 2, so that clear's reset
        // of stamps, filter and frame can all be seen.
        activity.filterAdapter.selectedPosition = 2;
        activity.findViewById(R.id.edit_clear_btn).performClick();
        Host.waitFor(() -> activity.views.isEmpty());
        assertEquals(0, activity.filterAdapter.selectedPosition);
        assertEquals(0, activity.frameAdapter.selectedPosition);
        ImageView frame = activity.findViewById(R.id.edit_frame_view);
        // Clearing also removes the frame, leaving a drawable with a null bitmap.
        assertNull(((BitmapDrawable) frame.getDrawable()).getBitmap());
    }

    @Test
    public void textButtonOpensTextEditorAndItsResultAddsATextStamp() throws Exception {
        EditActivity activity = openFromCamera(0);
        activity.findViewById(R.id.edit_bottom_text_btn).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditTextActivity.class.getName(), request.intent.getComponent().getClassName());
        // With no text stamp yet, the text editor opens with empty text and no colour extras.
        assertEquals("", request.intent.getStringExtra("text"));
        assertFalse(request.intent.hasExtra("inside_color"));
        // The result's text, the inside and outside colour indices and the font index must become
        // a text stamp holding that text and fontIndex.
        Intent result = new Intent().putExtra("text", "ZIP!").putExtra("inside_color", 1).putExtra("outside_color", 6).putExtra("font", 2);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.views.size());
        assertEquals("ZIP!", field(activity.views.get(0), "text"));
        assertEquals(2, field(activity.views.get(0), "fontIndex"));

        activity.findViewById(R.id.edit_bottom_text_btn).performClick();
        request = shadowOf(activity).getNextStartedActivityForResult();
        // Opening the editor again carries the existing stamp's text and colours back to it.
        assertEquals("ZIP!", request.intent.getStringExtra("text"));
        assertEquals(1, request.intent.getIntExtra("inside_color", -1));
        assertEquals(6, request.intent.getIntExtra("outside_color", -1));
        // A result with empty text adds no stamp, so views stays at one.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("text", ""));
        assertEquals(1, activity.views.size());
    }

    static Uri portrait() throws Exception {
        File file = File.createTempFile("portrait", ".jpg");
        InputStream in = EditActivityTest.class.getResourceAsStream("/portrait.jpg");
        // Copies the portrait.jpg test resource into a temp file, since the provider serves real
        // file paths.
        java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return MediaStoreProvider.add(file);
    }

    @Test
    public void faceRecognitionPlacesAFaceStampAndPlaysTheSound() throws Exception {
        setFaceRecognition(true);
        EditActivity activity = open(new Intent(context, EditActivity.class).setData(portrait()));
        assertEquals(1, activity.views.size());
        // With recognition on, exactly one stamp is added and its placement field is set.
        assertNotNull(field(activity.views.get(0), "placement"));
        layOutAgain(activity.views.get(0));
        // The shadow SoundPool reports a load only when told. After notifyResourceLoaded, zip47f
        // must have been played.
        shadowOf(activity.soundPool).notifyResourceLoaded(R.raw.zip47f, true);
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.zip47f));
    }

    @Test
    public void faceRecognitionOffPlacesNone() throws Exception {
        setFaceRecognition(false);
        EditActivity activity = open(new Intent(context, EditActivity.class).setData(portrait()));
        assertTrue(activity.views.isEmpty());
        // With recognition off, no stamp is placed and no SoundPool is created.
        assertNull(activity.soundPool);
    }

    @Test
    public void saveWritesWhatThePictureAreaShowsAndLeadsToShare() throws Exception {
        EditActivity activity = openFromCamera(1);
        activity.findViewById(R.id.edit_save_btn).performClick();
        // Index 0 holds the opened picture and index 1 the saved file, so the saved picture gets
        // id 2, the Uri passed to share.
        assertEquals(2, MediaStoreProvider.paths.size());
        File saved = new File(MediaStoreProvider.paths.get(1));
        assertTrue(saved.getPath().contains("/zip_camera/zip_"));
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        View area = activity.findViewById(R.id.edit_picture_layout);
        // The saved JPEG has the picture area's width and is square.
        assertEquals(area.getWidth(), bitmap.getWidth());
        assertEquals(bitmap.getWidth(), bitmap.getHeight());
        // The positive button of the dialog shown after saving leads to ShareActivity, with
        // request code 2.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        org.robolectric.shadows.ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(2, share.requestCode);
        assertEquals("content://media/external/images/media/2", share.intent.getDataString());
        // RESULT_OK from share must send the user home.
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedSaveShowsTheErrorDialog() throws Exception {
        EditActivity activity = openFromCamera(0);
        // Deletes the folder that saving writes into, so the save fails and the error dialog
        // appears.
        new File(ImageFileUtils.getTempPictureFile().getParentFile().getPath()).delete();
        activity.findViewById(R.id.edit_save_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.edit_save_error_text), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void backButtonAndKeyConfirmThenGoHome() throws Exception {
        EditActivity activity = openFromCamera(0);
        // A back key press must ask for confirmation and keep the activity open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.edit_dialog_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());
        // The negative answer keeps editing. The back button then shows the dialog again, and the
        // positive answer goes home and finishes the activity.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        activity.findViewById(R.id.edit_back_btn).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
