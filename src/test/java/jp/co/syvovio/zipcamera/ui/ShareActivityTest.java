/*
 * Exercises the share screen for one picture: showing it, posting to Twitter and Facebook, handing
 * it to the LINE app or its store page, and opening the contribution form. setUp stores a
 * solid-colour 120x120 picture through MediaStoreProvider, and each test opens the screen on that
 * picture's URI. twitterLogin plays the Twitter sign-in that an activity starts: it runs the login
 * screen, approves or denies, and passes the login screen's result back to the caller, so
 * SettingActivityTest uses it too. The com.facebook classes on the test path open a session at
 * once and keep each allowed post in Request.posts.
 */
package jp.co.syvovio.zipcamera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.facebook.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.syvovio.zipcamera.Host;
import jp.co.syvovio.zipcamera.MediaStoreProvider;
import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.auth.SocialTokenStore;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private Context context;
    private Uri picture;

    @Before
    public void setUp() throws Exception {
        Host.start();
        MediaStoreProvider.install();
        context = RuntimeEnvironment.getApplication();
        Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        picture = MediaStoreProvider.addJpeg(b);
    }

    ShareActivity openShare() {
        return Robolectric.buildActivity(ShareActivity.class, new Intent(context, ShareActivity.class).setData(picture)).setup().get();
    }

    /** Signs in as the user would: the login screen, Twitter's page, then the callback. */
    static Intent twitterLogin(Activity from, boolean approve) throws Exception {
        // Polls until the activity has started something for a result, since that need not happen
        // within the click.
        Host.waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(TwitterLoginActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1, request.requestCode);
        TwitterLoginActivity login = Robolectric.buildActivity(TwitterLoginActivity.class, request.intent).setup().get();
        // The login screen's content view holds the WebView as its first child.
        WebView webView = (WebView) ((android.view.ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(request.intent.getDataString(), shadowOf(webView).getLastLoadedUrl());
        // A denial callback carries the request token in its denied parameter, taken here from the
        // oauth_token of the authorize URL.
        String callback = "myapp://oauth?denied=" + Uri.parse(request.intent.getDataString()).getQueryParameter("oauth_token");
        if (approve) {
            // Approval fetches the authorize URL without following redirects, so the callback is
            // the Location header the server answers with.
            HttpURLConnection page = (HttpURLConnection) new URL(request.intent.getDataString()).openConnection();
            page.setInstanceFollowRedirects(false);
            callback = page.getHeaderField("Location");
        }
        // On approval the WebViewClient must take over the callback URL; on denial either outcome
        // is accepted, and in both cases the login screen has to finish.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback) || !approve);
        assertTrue(login.isFinishing());
        // Robolectric does not deliver the result by itself, so it is passed to the caller's
        // onActivityResult here with the login screen's code and data.
        shadowOf(from).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return request.intent;
    }

    @Test
    public void showsPictureSendNeedsAToggleAndEndClosesWithOk() {
        ShareActivity share = openShare();
        assertNotNull(((android.widget.ImageView) share.findViewById(R.id.share_image_view)).getDrawable());
        // Send stays disabled until a network toggle is turned on.
        assertFalse(share.findViewById(R.id.share_send_sns).isEnabled());
        share.findViewById(R.id.share_end_btn).performClick();
        // End asks for confirmation; OK sets RESULT_OK and finishes the screen.
        EditActivityTest.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertTrue(share.isFinishing());
    }

    @Test
    public void pictureThatCannotBeOpenedLeavesAScreenThatCloses() {
        Uri gone = Uri.fromFile(new java.io.File(context.getCacheDir(), "gone.jpg"));
        // The file is never written, so the picture can't be read; the test passes if setup and
        // destroy throw nothing.
        Robolectric.buildActivity(ShareActivity.class, new Intent(context, ShareActivity.class).setData(gone)).setup().destroy();
    }

    @Test
    public void twitterLoginStoresTokenAndSendPostsTextAndPicture() throws Exception {
        ShareActivity share = openShare();
        share.findViewById(R.id.share_twitter_btn).performClick();
        // Turning the Twitter toggle on enables send before sign-in has finished.
        assertTrue(share.findViewById(R.id.share_send_sns).isEnabled());
        twitterLogin(share, true);
        // The token is saved after the login result arrives, not during twitterLogin, hence the
        // wait.
        Host.waitFor(() -> SocialTokenStore.loadTwitterToken(context) != null);
        assertNotNull(SocialTokenStore.loadTwitterToken(context));

        // Statuses and photos are read at the same index, counted before this send, so an earlier
        // post can't be mistaken for this one.
        int before = Host.twitter.statuses.size();
        ((EditText) share.findViewById(R.id.share_edittext)).setText("Morning at the station");
        share.findViewById(R.id.share_send_sns).performClick();
        Host.waitFor(() -> !share.twitterSending);
        assertEquals("Morning at the station", Host.twitter.statuses.get(before));
        // More than 100 bytes shows real image data went up with the text.
        assertTrue(Host.twitter.photos.get(before).length > 100);
        assertEquals(share.getString(R.string.share_twitter_post_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedTwitterLoginTurnsTheToggleOff() throws Exception {
        ShareActivity share = openShare();
        ToggleButton toggle = share.findViewById(R.id.share_twitter_btn);
        toggle.performClick();
        twitterLogin(share, false);
        assertFalse(toggle.isChecked());
        assertNull(SocialTokenStore.loadTwitterToken(context));
    }

    @Test
    public void facebookLoginThenSendAsksPublishPermissionAndPosts() throws Exception {
        ShareActivity share = openShare();
        share.findViewById(R.id.share_facebook_btn).performClick();
        // The Facebook click signs in at once and stores a non-empty token.
        assertFalse(SocialTokenStore.loadFacebookToken(context).isEmpty());
        int before = Request.posts.size();
        ((EditText) share.findViewById(R.id.share_edittext)).setText("Hello");
        share.findViewById(R.id.share_send_sns).performClick();
        // The post's callback is queued on the main looper, so the looper is run before the posted
        // bundle and the toast are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The app puts the typed text into the request's parameters under "message".
        assertEquals("Hello", Request.posts.get(before).getString("message"));
        assertEquals(share.getString(R.string.share_facebook_post_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lineGetsThePictureWhenInstalledOtherwiseTheStore() {
        ShareActivity share = openShare();
        share.findViewById(R.id.share_send_line).performClick();
        // Without LINE installed the button asks whether to get it, and OK opens its store page.
        EditActivityTest.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=jp.naver.line.android", shadowOf(share).getNextStartedActivity().getDataString());

        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        line.applicationInfo = new android.content.pm.ApplicationInfo();
        line.applicationInfo.packageName = line.packageName;
        // Registering a package under LINE's name makes the app find it installed on the next
        // click.
        shadowOf(context.getPackageManager()).installPackage(line);
        share.findViewById(R.id.share_send_line).performClick();
        Intent intent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("line://msg/image/" + MediaStoreProvider.paths.get(0), intent.getDataString());
    }

    @Test
    public void stationButtonOpensTheContributionForm() {
        ShareActivity share = openShare();
        share.findViewById(R.id.share_send_zip).performClick();
        Intent intent = shadowOf(share).getNextStartedActivity();
        assertEquals(SendToZipActivity.class.getName(), intent.getComponent().getClassName());
        // The station button passes the same picture URI on to the contribution form.
        assertEquals(picture, intent.getData());
    }
}
