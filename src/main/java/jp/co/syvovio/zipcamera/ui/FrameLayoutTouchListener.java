package jp.co.syvovio.zipcamera.ui;

import android.view.MotionEvent;
import android.view.View;

import jp.co.syvovio.zipcamera.background.BackgroundItem;
import jp.co.syvovio.zipcamera.view.StampView;

/**
 * Touching the stamp layout hides the selected stamp's outline; in stamp mode it also places the
 * stamp chosen in the gallery where the finger touched.
 */
final class FrameLayoutTouchListener implements View.OnTouchListener {
    final EditActivity activity;

    FrameLayoutTouchListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (activity.selectedView != null) {
            activity.selectedView.deselect();
            activity.selectedView = null;
        }
        if (activity.mode == 3) {
            BackgroundItem item = activity.stampAdapter.getItem(activity.stampAdapter.selectedPosition);
            int x = (int) event.getX();
            int y = (int) event.getY();
            StampView stamp = item.isActive() ? new StampView(activity, item, x, y)
                    : new StampView(activity, item.drawableId, x, y);
            activity.views.add(stamp);
            activity.frameLayout.addView(stamp);
            activity.selectedView = stamp;
            activity.onViewSelected(MotionEvent.ACTION_UP, stamp);
        }
        return true;
    }
}
