package jp.co.syvovio.zipcamera.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the home screen's scroll view takes the focus from the ad web view, so that the
 * scroll is not pulled back to it.
 */
final class ScrollTouchListener implements View.OnTouchListener {
    final HomeActivity activity;

    ScrollTouchListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        view.requestFocus();
        return false;
    }
}
