/*
 * Maps pinch gestures to camera zoom steps: the zoom ratio at the gesture's start is scaled by the
 * gesture's cumulative factor, and an index found by binary search in the activity's ratio list,
 * which must be ascending, becomes the new zoom.
 */
package jp.co.syvovio.zipcamera.ui;

import android.hardware.Camera;
import android.view.ScaleGestureDetector;

final class CameraZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
    final CameraActivity activity;
    private float startZoom;

    CameraZoomListener(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector)
    {
        final int zoom = activity.camera.getParameters().getZoom();
        // Records the ratio at the gesture's start so scaling is relative to it rather than
        // compounding per event. A camera without zoom has no ratio to record.
        if (!activity.zoomRatios.isEmpty()) {
            startZoom = activity.zoomRatios.get(zoom);
        }
        return super.onScaleBegin(detector);
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector)
    {
        if ((!activity.zoomRatios.isEmpty()) && (detector.getScaleFactor() != 1)) {
            final Camera.Parameters p = activity.camera.getParameters();
            final int zoom = Math.round(startZoom * detector.getScaleFactor());
            int start = 0;
            int len = activity.zoomRatios.size() - 1;
            int i;
            // Binary search for an exact ratio; with ratios 100, 150, 200, 250, a start of 150 and
            // a factor of 1.4, the target is 210, so it probes 150, 200, then 250 and stops with
            // no match.
            do {
                i = (start + len) / 2;
                int v = activity.zoomRatios.get(i);
                if (v == zoom){
                    p.setZoom(i);
                    activity.camera.setParameters(p);
                    return super.onScale(detector);
                }
                if (zoom < v) {
                    len = i - 1;
                } else if (v < zoom) {
                    start = i + 1;
                }
            } while(start <= len);
            // Without an exact match the last probed index is used, an entry beside the target
            // (250 above); targets past either end land on the first or last index.
            p.setZoom(i);
            activity.camera.setParameters(p);
            return super.onScale(detector);
        } else {
            return super.onScale(detector);
        }
    }
}
