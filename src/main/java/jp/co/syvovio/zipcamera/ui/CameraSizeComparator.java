/*
 * Orders camera sizes by pixel area, largest first: comparing 1920x1080 with 1280x720 gives 921600
 * minus 2073600, a negative result, so 1920x1080 sorts ahead.
 */
package jp.co.syvovio.zipcamera.ui;

import android.hardware.Camera;

import java.util.Comparator;

final class CameraSizeComparator implements Comparator<Camera.Size>
{
    final CameraActivity activity;

    CameraSizeComparator(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final int compare(Camera.Size lhs, Camera.Size rhs)
    {
        return rhs.width * rhs.height - lhs.width * lhs.height;
    }
}
