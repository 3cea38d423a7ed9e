/*
 * Share screen for an image passed as the intent's data URI. It shows the image, lets the user
 * pick Twitter and Facebook with toggles, and posts the typed message to the checked services. It
 * can also hand the image to another messaging app or to SendToZipActivity. A send shows one
 * progress dialog, and facebookSending and twitterSending mark posts still in progress. Each
 * finishing path clears its flag and calls dismissProgressIfDone, which closes the dialog once
 * both are false. Every lifecycle event goes to the Facebook UiLifecycleHelper, and activity
 * results with request code 1 go to TwitterShare.
 */
package jp.co.syvovio.zipcamera.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.auth.SocialTokenStore;
import jp.co.syvovio.zipcamera.sharing.FacebookShare;
import jp.co.syvovio.zipcamera.sharing.LoginListener;
import jp.co.syvovio.zipcamera.sns.PublishPermissionCallback;
import jp.co.syvovio.zipcamera.sharing.TwitterAuthListener;
import jp.co.syvovio.zipcamera.sharing.TwitterShare;
import jp.co.syvovio.zipcamera.sharing.TwitterUploadRunnable;
import jp.co.syvovio.zipcamera.util.ImageFileUtils;

/**
 * Shareを選択するActivityである。<br/>
 * onCreateでSessionを初期化しています。<br/>
 * onActivityResultメッソドで認証Flgを受取り、LifecycleHelperで認証終了します。<br/>
 *
 */
public class ShareActivity extends Activity implements LoginListener, TwitterAuthListener {

    private ProgressDialog progressDialog;
    /**
     * Set in onCreate and reused by the messaging app button and by the button that opens
     * SendToZipActivity.
     */
    private Uri imageUri;
    EditText messageEdit;
    private Bitmap image;
    private boolean facebookSending;
    /**
     * Public, unlike facebookSending, so it can be read or set from outside this class.
     */
    public boolean twitterSending;

    /** FaceBook login handler */
    private UiLifecycleHelper lifecycleHelper;
    /**
     * Package name used both for the install check and for the store link shown when the app is
     * missing.
     */
    String lineAppPackage = "jp.naver.line.android";

    /** SNS送信ボタン再描画 */
    private void updateSendButtons() {
        final Button b = (Button) findViewById(R.id.share_send_sns);
        final ToggleButton twb = (ToggleButton) findViewById(R.id.share_twitter_btn);
        final ToggleButton fcb = (ToggleButton) findViewById(R.id.share_facebook_btn);
        // The SNS send button is enabled while at least one service toggle is checked, and
        // disabled when neither is.
        if (twb.isChecked() || fcb.isChecked()) {
            b.setEnabled(true);
        } else {
            b.setEnabled(false);
        }
    }

    /**
     * The package manager lookup is the install test: NameNotFoundException means the app is
     * missing, and any result means it is present.
     */
    private boolean isLineInstalled() {
        PackageManager pm = this.getPackageManager();
        boolean installed;
        try {
            pm.getApplicationInfo(lineAppPackage, PackageManager.GET_META_DATA);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public final void onLoginSuccess() {
        // nothing to do
    }

    public final void showToast(final int r) {
        final Toast toast = Toast.makeText(this, r, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Receives the Facebook post outcome. On failure, if no token is stored any more, the Facebook
     * toggle is turned off and the send button is updated. In both cases the Facebook flag is
     * cleared, and the dialog closes if Twitter is not still sending.
     */
    public final void onFacebookPostResult(final boolean isPostOk) {
        if (isPostOk) {
            showToast(R.string.share_facebook_post_message);
        } else {
            showToast(R.string.share_facebook_post_error_message);
            final String token = SocialTokenStore.loadFacebookToken(this);
            if (TextUtils.isEmpty(token)) {
                final ToggleButton button = (ToggleButton) findViewById(R.id.share_facebook_btn);
                button.setChecked(false);
                updateSendButtons();
            }
        }
        facebookSending = false;
        dismissProgressIfDone();
    }

    @Override
    public final void onLoginFailure() {
        final ToggleButton button = (ToggleButton) findViewById(R.id.share_facebook_btn);
        button.setChecked(false);
        updateSendButtons();
    }

    @Override
    public final void onTwitterLoginSuccess() {
    }

    @Override
    public final void onTwitterLoginFailure() {
        final ToggleButton b = (ToggleButton) findViewById(R.id.share_twitter_btn);
        b.setChecked(false);
    }

    /**
     * Expects progressDialog to have been made by onClickSnsSendBtn. For example, after a
     * Facebook-only post finishes, both flags are false and the dialog is dismissed.
     */
    public final void dismissProgressIfDone() {
        if (!facebookSending && !twitterSending) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // facebook sns
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
        // twitter sns
        switch (requestCode) {
        case 1:
            TwitterShare.handleLoginResult(this, this, resultCode, data);
            break;
        default:
            break;
        }
    }

    public void onClickFacebookBtn(final View v) {
        // ToggleButton以外の場合、エラー発生
        if (!(v instanceof ToggleButton))
            throw new IllegalArgumentException("Not a toggle button");
        // Checking starts Facebook login. Unchecking only updates the send button, so the stored
        // token is kept.
        final ToggleButton button = (ToggleButton) v;
        if (button.isChecked()) {
            FacebookShare.login(this);
        }
        updateSendButtons();
    }

    public void onClickLineSendBtn(final View v) {
        if (isLineInstalled())
        {
            // The image URI for the messaging app is built from column index 1 of the first row
            // that the content resolver returns for the image URI. If there is no row, name stays
            // null.
            StringBuilder urlBuilder = new StringBuilder("line://msg/image/");

            //  ローカルのuriをとってきて
            Uri uri = this.imageUri;
            ContentResolver cp = getContentResolver();
            Cursor cursor = cp.query(uri, null, null, null, null);
            String name = null;
            if(cursor.moveToFirst()){
                name = cursor.getString(1);
            }

            // スキーム準備
            urlBuilder.append(name);

            String url = urlBuilder.toString();
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);

            // LINEアプリに渡す
            i.setData(Uri.parse(url));
            startActivity(i);
        } else {
            // When the app is missing, a yes/no dialog offers to open its store page.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(R.string.share_line_not_installed);
            alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + lineAppPackage));
                    startActivity(i);
                }
            });
            alertDialogBuilder.setNegativeButton(android.R.string.no, null);
            alertDialogBuilder.show();
        }
    }

    /**
     * Shows the progress dialog, then starts each checked service. Twitter uploads the intent's
     * data URI on a new thread, using a Handler made on the UI thread. Facebook posts directly if
     * the active session already has publish_actions. A closed session logs out and reports
     * failure. Otherwise publish permission is requested, and PublishPermissionCallback is added
     * to the session. The final dismissProgressIfDone closes the dialog at once when neither
     * toggle is checked.
     */
    public void onClickSnsSendBtn(final View v) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.share_sns_sending_txt));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressDialog.show();

        final String text = messageEdit.getEditableText().toString();
        final ToggleButton button = (ToggleButton) findViewById(R.id.share_twitter_btn);
        if (button.isChecked()) {
            twitterSending = true;

            final Uri imageUri = getIntent().getData();
            final Handler handler = new Handler();
            new Thread(new TwitterUploadRunnable(this, imageUri, text, handler)).start();
        }
        final ToggleButton fbButton = (ToggleButton) findViewById(R.id.share_facebook_btn);
        if (fbButton.isChecked()) {
            facebookSending = true;
            final Bitmap photo = image;
            final Session session = Session.getActiveSession();
            if (session == null) {
                Log.w("FacebookUtils", "Session is null");
            } else {
                final Session current = Session.getActiveSession();
                if (current != null && current.getPermissions().contains("publish_actions")) {
                    FacebookShare.uploadPhoto(this, text, photo);
                } else if (session.isClosed()) {
                    FacebookShare.logout(this);
                    onFacebookPostResult(false);
                } else {
                    // 投稿権限を要求する
                    session.addCallback(new PublishPermissionCallback(this, text, photo));
                    final List<String> permissions = Arrays.asList(new String[] {"publish_actions"});
                    session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, permissions));
                }
            }
        }
        dismissProgressIfDone();
    }

    public void onClickTwitterBtn(final View v) {
        final Context context=getApplicationContext();
        // ToggleButton以外の場合、エラー発生
        if (!(v instanceof ToggleButton))
            throw new IllegalArgumentException("Not a toggle button");
        final ToggleButton button = (ToggleButton) v;
        if (button.isChecked()) {
            // Login starts only when the status flag in the Twitter_setting preferences is false
            // or missing. Otherwise checking the toggle only enables sending.
            final SharedPreferences prefs = context.getSharedPreferences("Twitter_setting", MODE_PRIVATE);
            final boolean status=prefs.getBoolean("status", false);
            if(!status) {
                TwitterShare.startTwitterLogin(this);
            }
        }
        updateSendButtons();
    }

    public void onClickZipSendBtn(final View v) {
        // Passes the same image URI on as the next screen's data.
        final Intent intent = new Intent(getApplicationContext(),
                SendToZipActivity.class);
        intent.setData(imageUri);
        startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle inState) {
        super.onCreate(inState);

        lifecycleHelper = FacebookShare.initSession(this);
        lifecycleHelper.onCreate(inState);
        setContentView(R.layout.share);

        InputStream in = null;
        // Intent から image をもらいます。

        final Intent intent = getIntent();
        imageUri = intent.getData();

        // An IOException leaves the image view empty, and the screen still loads.
        try {
            in = getContentResolver().openInputStream(imageUri);
            image = BitmapFactory.decodeStream(in);
            in.close();
            final ImageView imageView = (ImageView) findViewById(R.id.share_image_view);
            imageView.setImageBitmap(image);
        } catch (final IOException ignored) {
            // nothing
        }

        messageEdit = (EditText) findViewById(R.id.share_edittext);
        // クリックされた時にカーソルを末尾へ移動する。
        messageEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final EditText et = (EditText) v;
                final String edittxt = et.getEditableText().toString();
                et.setSelection(edittxt.length(), edittxt.length());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleHelper.onDestroy();
        // recycle image, if one was read
        if (image != null) {
            image.recycle();
        }
    }

    public void onEndButton(final View v) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.share_dialog_message);
        // Yes closes through ShareCloseListener; no simply dismisses the dialog.
        alertDialogBuilder.setPositiveButton(android.R.string.yes, new ShareCloseListener(this));
        alertDialogBuilder.setNegativeButton(android.R.string.no, null);
        alertDialogBuilder.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleHelper.onResume();

        // Check SDcard
        final Button sendButton = (Button) findViewById(R.id.share_send_sns);
        final ImageButton sendToZipButton = (ImageButton) findViewById(R.id.share_send_zip);
        // Storage state enables or disables both the SNS send button and the contribution button.
        // updateSendButtons then sets the SNS button again from the toggles.
        if (ImageFileUtils.isStorageMounted()) {
            sendButton.setEnabled(true);
            sendToZipButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
            sendToZipButton.setEnabled(false);
            Toast.makeText(this, R.string.common_sd_card_unconnected_text, Toast.LENGTH_LONG).show();
        }

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        updateSendButtons();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        lifecycleHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHelper.onStop();
    }
}
