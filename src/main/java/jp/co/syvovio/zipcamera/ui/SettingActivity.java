/*
 * Settings screen for the Twitter and Facebook link state and a face recognition on/off choice.
 * The toggle buttons mirror stored tokens through refreshToggles. It runs on resume, after each
 * toggle click, and from each login callback. Every lifecycle event is passed on to the Facebook
 * UiLifecycleHelper, and activity results with request code 1 go to TwitterShare. The radio choice
 * is loaded from stored settings in onCreate and written to the "setting" preferences in
 * onDestroy.
 */
package jp.co.syvovio.zipcamera.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.UiLifecycleHelper;

import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.auth.SocialTokenStore;
import jp.co.syvovio.zipcamera.sharing.FacebookShare;
import jp.co.syvovio.zipcamera.sharing.LoginListener;
import jp.co.syvovio.zipcamera.sharing.TwitterAuthListener;
import jp.co.syvovio.zipcamera.sharing.TwitterShare;

import twitter4j.auth.AccessToken;

/** zip設定画面 */
public class SettingActivity extends Activity implements LoginListener, TwitterAuthListener {

    /** FaceBook login handler */
    private UiLifecycleHelper lifecycleHelper;

    private void showToast(final int resId) {
        final Toast toast = Toast.makeText(this, resId, Toast.LENGTH_LONG);
        toast.show();
    }

    /** 連携ボタン再描画 */
    private void refreshToggles() {
        final ToggleButton twitter = (ToggleButton) findViewById(R.id.setting_twitter_btn);
        final ImageView twitterCheck = (ImageView) findViewById(R.id.setting_twitter_check);
        // Twitter counts as linked when a stored token object exists. Facebook counts as linked
        // when its stored token string is non-empty. So both the button and the check mark follow
        // storage, not the last tap.
        if (SocialTokenStore.loadTwitterToken(this) == null) {
            twitter.setChecked(false);
            twitterCheck.setVisibility(View.GONE);
        } else {
            twitter.setChecked(true);
            twitterCheck.setVisibility(View.VISIBLE);
        }
        final ToggleButton facebook = (ToggleButton) findViewById(R.id.setting_facebook_btn);
        final ImageView facebookCheck = (ImageView) findViewById(R.id.setting_facebook_check);
        // Calls length() directly on the result, so loadFacebookToken must return a string rather
        // than null here.
        if (SocialTokenStore.loadFacebookToken(this).length() == 0) {
            facebook.setChecked(false);
            facebookCheck.setVisibility(View.GONE);
        } else {
            facebook.setChecked(true);
            facebookCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Success and failure callbacks for both services just redraw from storage, so a failed login
     * leaves the toggle off.
     */
    @Override
    public final void onLoginSuccess() {
        refreshToggles();
    }

    @Override
    public final void onLoginFailure() {
        refreshToggles();
    }

    @Override
    public final void onTwitterLoginSuccess() {
        refreshToggles();
    }

    @Override
    public final void onTwitterLoginFailure() {
        refreshToggles();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The Facebook helper sees every result first. Only request code 1 is treated as the
        // Twitter login result, and the toggles are redrawn after it.
        super.onActivityResult(requestCode, resultCode, data);
        // facebook sns
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
        // twitter sns
        switch (requestCode) {
        case 1:
            TwitterShare.handleLoginResult(this, this, resultCode, data);
            refreshToggles();
            break;
        default:
            break;
        }
    }

    public void onClickFacebookBtn(final View v) {
        // ToggleButton以外の場合、エラー発生
        if (!(v instanceof ToggleButton))
            throw new IllegalArgumentException("Not a toggle button");
        // Any other view type throws above. Checking the toggle starts Facebook login; unchecking
        // logs out and shows a toast.
        final ToggleButton button = (ToggleButton) v;
        if (button.isChecked()) {
            FacebookShare.login(this);
        } else {
            FacebookShare.logout(this);
            showToast(R.string.setting_facebook_logout_txt);
        }
        refreshToggles();
    }

    public void onClickTwitterBtn(final View v) {
        // ToggleButton以外の場合、エラー発生
        if (!(v instanceof ToggleButton))
            throw new IllegalArgumentException("Not a toggle button");
        final ToggleButton button = (ToggleButton) v;
        if (button.isChecked()) {
            TwitterShare.startTwitterLogin(this);
        } else {
            // Storing a null token is how Twitter logout is done here; refreshToggles then finds
            // no token and hides the check mark.
            SocialTokenStore.saveTwitterToken(this, (AccessToken) null);
            showToast(R.string.setting_twitter_logout_txt);
        }
        refreshToggles();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created and given onCreate first, so later lifecycle forwards always have
        // a helper to call.
        lifecycleHelper = FacebookShare.initSession(this);
        lifecycleHelper.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        final RadioButton radio;
        // Exactly one radio starts checked, chosen from the stored face recognition setting.
        if (SocialTokenStore.isFaceRecognitionEnabled(getApplicationContext())) {
            radio = (RadioButton) findViewById(R.id.setting_zip_on_radio);
        } else {
            radio = (RadioButton) findViewById(R.id.setting_zip_off_radio);
        }
        radio.setChecked(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleHelper.onDestroy();
        // 設定を保存する
        final RadioGroup group = (RadioGroup) findViewById(R.id.setting_zip_radiogroup);
        final Context context = getApplicationContext();
        final boolean b = group.getCheckedRadioButtonId() == R.id.setting_zip_on_radio;
        final SharedPreferences pref = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("face_recognition", b);
        editor.commit();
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
        refreshToggles();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        lifecycleHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleHelper.onStop();
    }
}
