/*
 * Toggles the camera flash from a compound button: checked sets the flash mode on and unchecked
 * sets it off, by reading the current parameters, changing only the flash mode and writing them
 * back.
 */
package jp.co.syvovio.zipcamera.ui;

import android.hardware.Camera;
import android.widget.CompoundButton;

final class CameraFlashListener implements CompoundButton.OnCheckedChangeListener
{
    final CameraActivity activity;

    CameraFlashListener(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Does nothing while no camera is open.
        if (activity.camera != null) {
            final Camera.Parameters params = activity.camera.getParameters();
            String mode;
            if (isChecked) {
                mode = Camera.Parameters.FLASH_MODE_ON;
            } else {
                mode = Camera.Parameters.FLASH_MODE_OFF;
            }
            params.setFlashMode(mode);
            activity.camera.setParameters(params);
        }
    }
}
