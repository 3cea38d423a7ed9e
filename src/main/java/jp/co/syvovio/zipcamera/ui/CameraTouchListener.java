/*
 * Sends every touch on the preview to a pinch detector that drives CameraZoomListener.
 */
package jp.co.syvovio.zipcamera.ui;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

final class CameraTouchListener implements View.OnTouchListener
{
    final CameraActivity activity;
    private ScaleGestureDetector detector;

    CameraTouchListener(CameraActivity activity)
    {
        this.activity = activity;
        this.detector = new ScaleGestureDetector(activity.getApplicationContext(), new CameraZoomListener(activity));
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        this.detector.onTouchEvent(event);
        // Consuming every event, including the initial down, keeps the view receiving the rest of
        // the gesture.
        return true;
    }
}
