/*
 * Drives the contribution form screen under Robolectric against Host's station, checking that
 * sending is refused with a distinct alert until every entry is made, and what the screen does
 * after an upload succeeds or fails. openForm stores a solid-colour 80x80 picture through
 * MediaStoreProvider and starts the activity on its URI with an age extra. completeForm builds on
 * openForm to give a form that passes every check. setUp runs before each test, so the station and
 * the picture provider are in place before any form opens.
 */
package jp.co.syvovio.zipcamera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Map;

import jp.co.syvovio.zipcamera.Host;
import jp.co.syvovio.zipcamera.MediaStoreProvider;
import jp.co.syvovio.zipcamera.R;

@RunWith(RobolectricTestRunner.class)
public class SendToZipActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        MediaStoreProvider.install();
    }

    /**
     * setup() takes the screen through create, start and resume, with the picture's URI as intent
     * data and age as the "age" extra. The tests show age 15 gives a visible second checkbox and
     * age 25 hides it.
     */
    static SendToZipActivity openForm(int age) throws Exception {
        Bitmap b = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFFCC3366);
        Uri uri = MediaStoreProvider.addJpeg(b);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendToZipActivity.class).setData(uri).putExtra("age", age);
        return Robolectric.buildActivity(SendToZipActivity.class, intent).setup().get();
    }

    static void fill(SendToZipActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Presses send and returns the message of the most recent alert the app has shown.
     */
    static String send(SendToZipActivity form) {
        form.findViewById(R.id.zip_share_send_btn).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void eachMissingEntryGivesItsOwnAlert() throws Exception {
        SendToZipActivity form = openForm(15);
        assertEquals(View.VISIBLE, form.findViewById(R.id.zip_share_checkbox2).getVisibility());
        // Each refused send names the first entry still missing, in the order pen name, place,
        // mail, comment, then the checkboxes, so filling them one by one steps through message1 to
        // message5.
        assertEquals(form.getString(R.string.zip_share_alert_message1), send(form));
        fill(form, R.id.zip_share_penname_edit_text, "Hana");
        assertEquals(form.getString(R.string.zip_share_alert_message2), send(form));
        fill(form, R.id.zip_share_place_edit_text, "Tokyo");
        assertEquals(form.getString(R.string.zip_share_alert_message3), send(form));
        fill(form, R.id.zip_share_mail_edit_text, "hana@example.com");
        assertEquals(form.getString(R.string.zip_share_alert_message4), send(form));
        fill(form, R.id.zip_share_comment_edit_text, "Good morning!");
        assertEquals(form.getString(R.string.zip_share_alert_message5), send(form));
        ((CheckBox) form.findViewById(R.id.zip_share_checkbox1)).setChecked(true);
        // The first box alone is not enough here: the second box, shown for age 15, is still
        // unticked, so the same alert comes back.
        assertEquals(form.getString(R.string.zip_share_alert_message5), send(form));
        // No progress dialog was ever made, so none of the refused sends started an upload.
        assertEquals(null, form.progressDialog);
    }

    static SendToZipActivity completeForm() throws Exception {
        SendToZipActivity form = openForm(25);
        // Age 25 hides the second checkbox, so ticking the first one completes the form.
        assertEquals(View.GONE, form.findViewById(R.id.zip_share_checkbox2).getVisibility());
        fill(form, R.id.zip_share_penname_edit_text, "Hana");
        fill(form, R.id.zip_share_place_edit_text, "Tokyo");
        fill(form, R.id.zip_share_mail_edit_text, "hana@example.com");
        fill(form, R.id.zip_share_comment_edit_text, "Good morning!");
        ((CheckBox) form.findViewById(R.id.zip_share_checkbox1)).setChecked(true);
        return form;
    }

    @Test
    public void completeFormUploadsAndSuccessClosesTheScreen() throws Exception {
        SendToZipActivity form = completeForm();
        // The count is taken first so that the contribution this send adds is found by its index,
        // whatever the station already holds.
        int before = Host.station.contributions.size();
        form.findViewById(R.id.zip_share_send_btn).performClick();
        assertTrue(form.progressDialog.isShowing());
        // The progress dialog closing marks the end of the upload, so the station's list is read
        // only after this wait.
        Host.waitFor(() -> !form.progressDialog.isShowing());
        Map<String, byte[]> sent = Host.station.contributions.get(before);
        assertEquals("Hana", new String(sent.get("penname"), "UTF-8"));
        assertEquals("Good morning!", new String(sent.get("comment"), "UTF-8"));
        // A JPEG file starts with the byte 0xFF, so this shows the photo part holds the encoded
        // picture.
        assertEquals((byte) 0xFF, sent.get("photo")[0]);
        assertEquals(form.getString(R.string.zip_share_send_message1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        EditActivityTest.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Pressing OK on the success alert closes the screen.
        assertTrue(form.isFinishing());
    }

    @Test
    public void failedUploadShowsFailureAndTheFormStays() throws Exception {
        SendToZipActivity form = completeForm();
        // The address is set after the form has opened, so it is read when sending; nothing is
        // expected to answer on loopback port 9, so the upload fails.
        System.setProperty("zipcamera.server", "http://127.0.0.1:9/");
        form.findViewById(R.id.zip_share_send_btn).performClick();
        Host.waitFor(() -> !form.progressDialog.isShowing());
        assertEquals(form.getString(R.string.zip_share_send_message2), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        EditActivityTest.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // After the failure alert the form stays open with its entries.
        assertFalse(form.isFinishing());
    }

    @Test
    public void pictureThatCannotBeOpenedLeavesAFormThatCloses() throws Exception {
        Uri gone = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendToZipActivity.class).setData(gone);
        // There is no assertion: the test passes as long as creating and destroying the screen on
        // an unreadable picture throws nothing.
        Robolectric.buildActivity(SendToZipActivity.class, intent).setup().destroy();
    }
}
