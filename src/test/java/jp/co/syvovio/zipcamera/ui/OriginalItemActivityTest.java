/*
 * Robolectric tests for the gift catalog screen and the gift storage behind it. Helpers build
 * catalog JSON whose dates are offsets from the current time, write it with per-item PNGs under
 * Host.folder/gift, and open the list once every thumbnail has loaded. The tests click item views
 * to save gifts into the app's files directory and ContentDatabase, enter passwords, and check the
 * error toasts for an unreachable server, an empty catalog and a missing image. They also cover
 * the home cleanup task, descriptor use when loading saved images, and loader delivery after
 * loading stops. setUp runs Host.start and MediaStoreProvider.install before each test, and a
 * catalog has to be published before the activity opens for the activity to see it.
 */
package jp.co.syvovio.zipcamera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.syvovio.zipcamera.Host;
import jp.co.syvovio.zipcamera.MediaStoreProvider;
import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.background.ContentDatabase;

@RunWith(RobolectricTestRunner.class)
public class OriginalItemActivityTest {
    /**
     * Milliseconds in a day, 86,400,000, used for date offsets.
     */
    static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * The catalog's minute-precision date format.
     */
    static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN);

    private Context context;

    @Before
    public void setUp() throws Exception {
        Host.start();
        MediaStoreProvider.install();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * The offset is in milliseconds from now, so -60000 gives the time one minute ago with seconds
     * dropped.
     */
    static String date(long offset) {
        return FORMAT.format(new Date(System.currentTimeMillis() + offset));
    }

    /**
     * The effect fills both type and effectId, imageId is contentId + 1000 (501 gives 1501), and
     * the gallery offset sets date, galleryDate and publishDate. The description is asserted in
     * the password test.
     */
    static String item(int effect, int content, long gallery, long start, long end, String password) {
        return "{\"type\":" + effect + ",\"effectId\":" + effect + ",\"contentId\":" + content + ",\"imageId\":" + (content + 1000)
                + ",\"date\":\"" + date(gallery) + "\",\"galleryDate\":\"" + date(gallery) + "\",\"publishDate\":\"" + date(gallery)
                + "\",\"startDate\":\"" + date(start) + "\",\"endDate\":\"" + date(end) + "\",\"password\":\"" + password
                + "\",\"description\":\"Enter the word from the show\"}";
    }

    /** Writes the catalog and each item's images as the station publishes them. */
    static void publish(String caution, String... items) throws Exception {
        // Output is gift/gift.json plus gift/<yyyyMMdd>/<effectId>_<contentId>.png and a
        // _thumbnail.png beside it, so item(2, 501, ...) writes 2_501.png in that day's folder.
        File gift = new File(Host.folder, "gift");
        gift.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(gift, "gift.json"));
        // The items are joined into a JSON array, so publish with no items writes an empty array.
        out.write(("{\"caution\":\"" + caution + "\",\"items\":[" + String.join(",", items) + "]}").getBytes("UTF-8"));
        out.close();
        for (String item : items) {
            org.json.JSONObject o = new org.json.JSONObject(item);
            // The folder day is taken from the formatted date string, so it matches the date the
            // catalog states.
            String day = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN).format(FORMAT.parse(o.getString("date")));
            File folder = new File(gift, day);
            folder.mkdirs();
            String name = o.getInt("effectId") + "_" + o.getInt("contentId");
            // Full images are 320 px magenta and thumbnails 60 px cyan, so a pixel read tells them
            // apart.
            writePng(new File(folder, name + ".png"), 320, Color.MAGENTA);
            writePng(new File(folder, name + "_thumbnail.png"), 60, Color.CYAN);
        }
    }

    static void writePng(File file, int size, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Item 501 is a frame (effect 2) published a minute ago and open, and 502 is a stamp (effect
     * 3) with password "zip". Item 503 is dated 40 days back and its window ended 35 days ago.
     * Item 504 has a publish date two days ahead, and the list test's counts leave no place for
     * it.
     */
    static void publishUsual() throws Exception {
        publish("Gifts are for personal use only.",
                item(2, 501, -60000, -2 * DAY, 30 * DAY, ""),
                item(3, 502, -60000, -2 * DAY, 30 * DAY, "zip"),
                item(2, 503, -40 * DAY, -50 * DAY, -35 * DAY, ""),
                item(2, 504, 2 * DAY, -2 * DAY, 30 * DAY, ""));
    }

    static OriginalItemActivity openList() throws Exception {
        OriginalItemActivity activity = Robolectric.buildActivity(OriginalItemActivity.class).setup().get();
        // The null check is needed because the dialog field is unset until loading begins. Waiting
        // for the thumbnails as well keeps tests from clicking items that are still loading.
        Host.waitFor(() -> activity.progressDialog != null && !activity.progressDialog.isShowing() && thumbnailsShown(activity));
        return activity;
    }

    /**
     * Returns true only when every item in both rows of every month has hidden its loading view,
     * and it returns true for an empty list.
     */
    static boolean thumbnailsShown(OriginalItemActivity activity) {
        LinearLayout months = activity.findViewById(R.id.item_layout);
        for (int m = 0; m < months.getChildCount(); m++) {
            for (int row : new int[] {R.id.original_frame_month_scroll_layout, R.id.original_stamp_month_scroll_layout}) {
                LinearLayout items = months.getChildAt(m).findViewById(row);
                for (int i = 0; i < items.getChildCount(); i++) {
                    if (items.getChildAt(i).findViewById(R.id.loading).getVisibility() != View.GONE) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Month index, row id (frame or stamp), then the item's position in that row.
     */
    static View itemView(OriginalItemActivity activity, int month, int row, int index) {
        LinearLayout months = activity.findViewById(R.id.item_layout);
        return ((LinearLayout) months.getChildAt(month).findViewById(row)).getChildAt(index);
    }

    @Test
    public void listGroupsItemsByMonthWithThumbnailsAndFlags() throws Exception {
        publishUsual();
        OriginalItemActivity activity = openList();
        assertEquals("Gifts are for personal use only.", ((TextView) activity.findViewById(R.id.item_caution_text)).getText().toString());
        LinearLayout months = activity.findViewById(R.id.item_layout);
        // Two months: month 0 holds 501 in the frame row and 502 in the stamp row, and month 1
        // holds the expired 503.
        assertEquals(2, months.getChildCount());
        assertEquals(1, ((LinearLayout) months.getChildAt(0).findViewById(R.id.original_frame_month_scroll_layout)).getChildCount());
        assertEquals(1, ((LinearLayout) months.getChildAt(0).findViewById(R.id.original_stamp_month_scroll_layout)).getChildCount());
        assertEquals(1, ((LinearLayout) months.getChildAt(1).findViewById(R.id.original_frame_month_scroll_layout)).getChildCount());

        View current = itemView(activity, 0, R.id.original_frame_month_scroll_layout, 0);
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) current.findViewById(R.id.item_image)).getDrawable()).getBitmap();
        // A cyan pixel shows the thumbnail file was loaded, not the full image.
        assertEquals(Color.CYAN, thumbnail.getPixel(5, 5));
        ImageView flag = current.findViewById(R.id.item_flag_image);
        // An item that is published but not yet saved shows the new flag.
        assertEquals(R.drawable.bg_new, shadowOf(flag.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, current.findViewById(R.id.item_greyout).getVisibility());

        View expired = itemView(activity, 1, R.id.original_frame_month_scroll_layout, 0);
        assertEquals(View.VISIBLE, expired.findViewById(R.id.item_greyout).getVisibility());
        expired.performClick();
        // Clicking an expired item opens no new dialog and no progress, so nothing is downloaded.
        assertTrue(ShadowDialog.getLatestDialog() == activity.progressDialog && !activity.progressDialog.isShowing());
    }

    @Test
    public void savingAGiftStoresItAndItAppearsInTheEditor() throws Exception {
        publishUsual();
        OriginalItemActivity activity = openList();
        View current = itemView(activity, 0, R.id.original_frame_month_scroll_layout, 0);
        current.performClick();
        // The progress dialog shows as soon as the item is clicked, before the download finishes.
        assertTrue(activity.progressDialog.isShowing());
        Host.waitFor(() -> !activity.progressDialog.isShowing());
        assertEquals(activity.getString(R.string.item_add_frame_text), ShadowToast.getTextOfLatestToast());
        ImageView flag = current.findViewById(R.id.item_flag_image);
        assertEquals(R.drawable.bg_downloaded, shadowOf(flag.getDrawable()).getCreatedFromResId());
        assertTrue(new File(context.getFilesDir(), "bg_frame501.png").exists());
        assertTrue(new File(context.getFilesDir(), "bg_frame501_thumbnail.png").exists());
        Cursor c = new ContentDatabase(context).getReadableDatabase().rawQuery(
                "select content_effect_id, content_image_id from m_content_table where content_gift_flg = 1", null);
        // The stored image id is 501, the content id, not the catalog's imageId of 1501.
        assertTrue(c.moveToFirst());
        assertEquals(2, c.getInt(0));
        assertEquals(501, c.getInt(1));
        c.close();

        EditActivity editor = EditActivityTest.openFromCamera(0);
        editor.findViewById(R.id.edit_bottom_frame_btn).performClick();
        Gallery gallery = editor.findViewById(R.id.edit_gallery);
        // Position 1 in the frame gallery is expected to be the saved gift, and its magenta pixel
        // shows the full image is used.
        gallery.performItemClick(null, 1, 1);
        Bitmap frame = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.edit_frame_view)).getDrawable()).getBitmap();
        assertEquals(Color.MAGENTA, frame.getPixel(5, 5));

        // Opened again, the list shows the gift as saved.
        flag = itemView(openList(), 0, R.id.original_frame_month_scroll_layout, 0).findViewById(R.id.item_flag_image);
        assertEquals(R.drawable.bg_downloaded, shadowOf(flag.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loadingASavedGiftLeavesNoFileOpen() throws Exception {
        // The saved files are written directly, so this test needs no catalog or server.
        writePng(new File(context.getFilesDir(), "bg_frame501.png"), 320, Color.MAGENTA);
        writePng(new File(context.getFilesDir(), "bg_frame501_thumbnail.png"), 60, Color.CYAN);
        jp.co.syvovio.zipcamera.background.BackgroundItem item = new jp.co.syvovio.zipcamera.background.BackgroundItem("2", 501, "", 1);
        // Counts this process's open descriptors, so a leak of one per round would reach open + 20
        // after the 20 rounds.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            item.loadThumbnail(context).recycle();
            item.loadImage(context).recycle();
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 20);
    }

    @Test
    public void passwordItemAsksFirstAndWrongPasswordSavesNothing() throws Exception {
        publishUsual();
        OriginalItemActivity activity = openList();
        // Month 0's stamp row holds item 502, which has a password.
        View stamp = itemView(activity, 0, R.id.original_stamp_month_scroll_layout, 0);
        stamp.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText("wrong");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so the error toast exists before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.item_password_error_txt), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(context.getFilesDir(), "bg_stamp502.png").exists());

        // The password dialog appears again on each click and shows the catalog description.
        stamp.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter the word from the show", ((TextView) dialog.findViewById(R.id.dialog_description)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText("zip");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the thumbnail is saved and the progress dialog has closed.
        Host.waitFor(() -> new File(context.getFilesDir(), "bg_stamp502_thumbnail.png").exists() && !activity.progressDialog.isShowing());
        assertEquals(activity.getString(R.string.item_add_stamp_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerShowsListError() throws Exception {
        // Points the server at a loopback address, and the test expects the list request to fail.
        // openList is not used because no thumbnails would ever load.
        System.setProperty("zipcamera.server", "http://127.0.0.1:9/");
        OriginalItemActivity activity = Robolectric.buildActivity(OriginalItemActivity.class).setup().get();
        Host.waitFor(() -> !activity.progressDialog.isShowing());
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(activity.getString(R.string.item_download_list_error_txt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyCatalogShowsItemError() throws Exception {
        // Empty caution and no items: this gives the item error rather than the list error, and no
        // month views.
        publish("");
        OriginalItemActivity activity = Robolectric.buildActivity(OriginalItemActivity.class).setup().get();
        Host.waitFor(() -> !activity.progressDialog.isShowing());
        assertEquals(activity.getString(R.string.item_download_item_error_txt), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.item_layout)).getChildCount());
    }

    @Test
    public void imageThatCannotBeDownloadedShowsDownloadError() throws Exception {
        publishUsual();
        OriginalItemActivity activity = openList();
        // Rebuilds the folder day from the same one-minute-ago time, and asserting the delete
        // confirms the path. Only the full image goes; the thumbnail stays, so the list still
        // loads.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN).format(new Date(System.currentTimeMillis() - 60000));
        assertTrue(new File(Host.folder, "gift/" + day + "/2_501.png").delete());
        itemView(activity, 0, R.id.original_frame_month_scroll_layout, 0).performClick();
        Host.waitFor(() -> !activity.progressDialog.isShowing());
        assertEquals(activity.getString(R.string.item_download_item_error_txt), ShadowToast.getTextOfLatestToast());
        // A failed download leaves no image file behind.
        assertFalse(new File(context.getFilesDir(), "bg_frame501.png").exists());
    }

    /**
     * Inserts a stored gift row directly with effect 2, the image id equal to the content id, and
     * the gift flag 1.
     */
    static void storeGift(int contentId) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("content_content_id", contentId);
        values.put("content_effect_id", 2);
        values.put("content_image_id", contentId);
        values.put("content_gift_flg", 1);
        values.put("content_content_name", "");
        new ContentDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("m_content_table", null, values);
    }

    @Test
    public void cleanupDisablesStoredGiftsNoLongerOffered() throws Exception {
        // The catalog offers 501 (published) and 505 (publish date two days ahead), while 501, 505
        // and 999 are stored.
        publish("", item(2, 501, -60000, -2 * DAY, 30 * DAY, ""), item(2, 505, 2 * DAY, -2 * DAY, 30 * DAY, ""));
        storeGift(501);
        storeGift(505);
        storeGift(999);
        System.setProperty("zipcamera.server", "http://127.0.0.1:9/");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        new HomeCleanupTask(home).run();
        // With the server unreachable, cleanup keeps all three stored gifts.
        assertEquals(3, new ContentDatabase(context).loadGiftContentIds().size());
        Host.start();
        new HomeCleanupTask(home).run();
        // Once the catalog is reachable, only 501 remains: 999 is not offered and 505 is not yet
        // published.
        assertEquals(java.util.Arrays.asList(501), new ContentDatabase(context).loadGiftContentIds());
    }

    @Test
    public void thumbnailArrivingAfterLoadingStoppedIsNotHandedBack() {
        jp.co.syvovio.zipcamera.download.GiftItem item = new jp.co.syvovio.zipcamera.download.GiftItem();
        jp.co.syvovio.zipcamera.loader.PhotoLoader loader = new jp.co.syvovio.zipcamera.loader.PhotoLoader(context, item);
        java.util.List<Object> delivered = new java.util.ArrayList<>();
        loader.registerListener(0, (l, data) -> delivered.add(data));
        jp.co.syvovio.zipcamera.loader.LoadQueue.startLoading();
        loader.deliverResult(item);
        jp.co.syvovio.zipcamera.loader.LoadQueue.stopLoading();
        loader.deliverResult(item);
        // Only the result delivered between startLoading and stopLoading reaches the listener.
        assertEquals(1, delivered.size());
    }
}
