package jp.co.syvovio.zipcamera.ui;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Records the preview frame's size, which configureCamera divides by.
 */
final class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CameraActivity activity;
    final View previewFrame;

    PreviewLayoutListener(CameraActivity activity, View previewFrame) {
        this.activity = activity;
        this.previewFrame = previewFrame;
    }

    @Override
    public final void onGlobalLayout() {
        activity.screenWidth = previewFrame.getWidth();
        activity.screenHeight = previewFrame.getHeight();
    }
}
