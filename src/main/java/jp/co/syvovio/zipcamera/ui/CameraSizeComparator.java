package jp.co.syvovio.zipcamera.ui;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Sorts sizes by pixel area, largest first; for example 1920x1080 sorts ahead of 1280x720.
 */
final class CameraSizeComparator implements Comparator
{
    final CameraActivity activity;

    CameraSizeComparator(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final int compare(Object lhs, Object rhs)
    {
        final Camera.Size size1 = (Camera.Size) lhs;
        final Camera.Size size2 = (Camera.Size) rhs;
        // The int subtraction of two areas stays within range for real camera sizes.
        return size2.width * size2.height - size1.width * size1.height;
    }
}
