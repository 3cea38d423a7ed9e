/*
 * Screen for sending a photo, given as the intent's data URI, through ContributionUploader.
 * onCreate decodes the photo into the photo field, and shows or hides a second consent checkbox by
 * age. The send button's handler validates the form, then starts a SendToZipChecker on a
 * background thread with the uploader and a Handler made on the UI thread. The progressDialog
 * field is left showing for that checker. onResume allows sending only while storage is mounted,
 * and onDestroy recycles the photo.
 */
package jp.co.syvovio.zipcamera.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.sharing.ContributionUploader;
import jp.co.syvovio.zipcamera.util.ImageFileUtils;

public class SendToZipActivity extends Activity {
    private Bitmap photo;
    /**
     * Package-private so other code in this package can reach the dialog. A new one is made for
     * each send that passes validation.
     */
    ProgressDialog progressDialog;

    /**
     * Shows a message with a single OK button; with a null listener, OK only closes the dialog.
     */
    final void showAlert(int msgId, DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setMessage(msgId);
        ab.setPositiveButton(android.R.string.ok, listener);
        ab.show();
    }

    /**
     * Checks run in a fixed order: pen name, place, mail, comment, first consent box, then second
     * consent box. The first failure shows its alert and stops, so one tap gives at most one
     * message. Emptiness means length zero, so text made only of spaces passes.
     */
    public void onClickSend2ZipBtn(View v) {
        String penname;
        String place;
        String mail;
        String comment;

        EditText editText = (EditText) findViewById(R.id.zip_share_penname_edit_text);
        penname = editText.getText().toString();
        if (penname.length() == 0) {
            showAlert(R.string.zip_share_alert_message1, null);
        } else {
            editText = (EditText) findViewById(R.id.zip_share_place_edit_text);
            place = editText.getText().toString();
            if (place.length() == 0) {
                showAlert(R.string.zip_share_alert_message2, null);
            } else {
                editText = (EditText) findViewById(R.id.zip_share_mail_edit_text);
                mail = editText.getText().toString();
                if (mail.length() == 0) {
                    showAlert(R.string.zip_share_alert_message3, null);
                } else {
                    editText = (EditText) findViewById(R.id.zip_share_comment_edit_text);
                    comment = editText.getText().toString();
                    if (comment.length() == 0) {
                        showAlert(R.string.zip_share_alert_message4, null);
                    } else {
                        boolean isChecked = ((CheckBox) findViewById(R.id.zip_share_checkbox1)).isChecked();
                        if (!isChecked) {
                            showAlert(R.string.zip_share_alert_message5, null);
                        } else {
                            CheckBox checkBox = (CheckBox) findViewById(R.id.zip_share_checkbox2);
                            // The second box only counts while it is visible. onCreate decides
                            // this by age, hiding it for 20 and over, so adults skip the check.
                            if (checkBox.getVisibility() == View.VISIBLE && !checkBox.isChecked()) {
                                showAlert(R.string.zip_share_alert_message5, null);
                            } else {
                                progressDialog = new ProgressDialog(this);
                                progressDialog.setMessage(getString(R.string.share_sns_sending_txt));
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.show();

                                // Created on the UI thread so that work the checker posts to it
                                // runs on the UI thread.
                                Handler handler = new Handler();
                                ContributionUploader uploader = new ContributionUploader(penname, place, mail, photo,
                                        comment);
                                new Thread(new SendToZipChecker(this, uploader, handler)).start();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.send_to_zip);
        final Intent intent = getIntent();
        final ImageView imageView = (ImageView) findViewById(R.id.zip_share_image_view);

        final Uri uri = intent.getData();

        try {
            // An IOException leaves the image view empty, and the screen still opens.
            final InputStream in = getContentResolver().openInputStream(uri);
            photo = BitmapFactory.decodeStream(in);
            in.close();
            imageView.setImageBitmap(photo);
        } catch (final IOException e) {
            // Nothing to do
        }

        // set checkbox2
        CheckBox checkBox = (CheckBox) findViewById(R.id.zip_share_checkbox2);
        // A missing age extra defaults to 0, which counts as under 20, so the second consent box
        // is shown.
        final int age = intent.getIntExtra("age", 0);
        if (age >= 20) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }

        // Set focus
        final EditText editText = (EditText) findViewById(R.id.zip_share_penname_edit_text);
        editText.requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // recycle image, if one was read
        if (photo != null) {
            photo.recycle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check SDcard
        final ImageButton sendButton = (ImageButton) findViewById(R.id.zip_share_send_btn);
        // Checked again on every resume, so the button state follows whether storage is mounted
        // each time the screen returns.
        if (ImageFileUtils.isStorageMounted()) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
            Toast.makeText(this, R.string.common_sd_card_unconnected_text, Toast.LENGTH_LONG).show();
        }

        // Keeps the soft keyboard hidden when the screen appears, even though onCreate focuses the
        // pen name field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

}
