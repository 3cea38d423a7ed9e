/*
 * Checks the settings screen: the face recognition on/off choice, which SocialTokenStore keeps for
 * later screens, and the Twitter and Facebook toggles, which sign in or out and show a check mark
 * while signed in. Twitter sign-in is played through ShareActivityTest.twitterLogin, while a
 * Facebook click signs in at once.
 */
package jp.co.syvovio.zipcamera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import jp.co.syvovio.zipcamera.Host;
import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.auth.SocialTokenStore;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void faceRecognitionChoiceIsSavedWhenTheScreenCloses() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        // On is the default choice.
        assertTrue(((RadioButton) controller.get().findViewById(R.id.setting_zip_on_radio)).isChecked());
        ((RadioButton) controller.get().findViewById(R.id.setting_zip_off_radio)).setChecked(true);
        // The choice is written as the screen closes, so the controller goes through pause, stop
        // and destroy before the stored value is read and a fresh screen shows it.
        controller.pause().stop().destroy();
        assertFalse(SocialTokenStore.isFaceRecognitionEnabled(context));
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.setting_zip_off_radio)).isChecked());
    }

    @Test
    public void togglesSignInAndOutWithCheckMarks() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ToggleButton twitter = setting.findViewById(R.id.setting_twitter_btn);
        ToggleButton facebook = setting.findViewById(R.id.setting_facebook_btn);
        assertEquals(View.GONE, setting.findViewById(R.id.setting_twitter_check).getVisibility());

        twitter.performClick();
        ShareActivityTest.twitterLogin(setting, true);
        // The toggle becomes checked only after the login result comes back, not on the click,
        // hence the wait.
        Host.waitFor(twitter::isChecked);
        assertTrue(twitter.isChecked());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.setting_twitter_check).getVisibility());

        facebook.performClick();
        assertTrue(facebook.isChecked());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.setting_facebook_check).getVisibility());

        // A second click signs out: the token is gone, a toast says so and the check mark hides.
        twitter.performClick();
        assertNull(SocialTokenStore.loadTwitterToken(context));
        assertEquals(setting.getString(R.string.setting_twitter_logout_txt), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, setting.findViewById(R.id.setting_twitter_check).getVisibility());
        facebook.performClick();
        // Signing out of Facebook leaves an empty string in the store, where Twitter's token reads
        // back as null.
        assertEquals("", SocialTokenStore.loadFacebookToken(context));
        assertEquals(setting.getString(R.string.setting_facebook_logout_txt), ShadowToast.getTextOfLatestToast());
        assertFalse(facebook.isChecked());
    }
}
