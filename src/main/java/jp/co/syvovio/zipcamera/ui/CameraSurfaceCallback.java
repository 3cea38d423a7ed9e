/*
 * Ties the camera preview to the activity's surface lifecycle: each surface change restarts the
 * preview with fresh configuration and enables capture, and destroying the surface releases the
 * camera.
 */
package jp.co.syvovio.zipcamera.ui;

import android.util.Log;
import android.view.SurfaceHolder;

final class CameraSurfaceCallback implements SurfaceHolder.Callback
{
    final CameraActivity activity;

    CameraSurfaceCallback(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder)
    {
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        activity.camera.stopPreview();
        activity.configureCamera();
        try {
            activity.camera.setPreviewDisplay(activity.preview.getHolder());
        } catch (Exception e) {
            // A failed display attachment is only logged; the preview is still restarted and
            // capture still enabled.
            Log.w("CameraActivity", e.getMessage());
        }
        activity.camera.startPreview();
        activity.captureEnabled = true;
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder)
    {
        activity.releaseCamera();
    }
}
