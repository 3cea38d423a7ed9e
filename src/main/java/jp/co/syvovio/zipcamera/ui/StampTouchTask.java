package jp.co.syvovio.zipcamera.ui;

import android.os.Handler;

import jp.co.syvovio.zipcamera.view.StampView;

/**
 * After a short wait with no touch since it started, deselects the stamp on the UI thread.
 */
final class StampTouchTask implements Runnable {
    static final long WAIT_MILLIS = 2000;

    final EditActivity activity;
    final Handler handler;
    final StampView view;

    StampTouchTask(EditActivity activity, Handler handler, StampView view) {
        this.activity = activity;
        this.handler = handler;
        this.view = view;
    }

    @Override
    public final void run() {
        final long touchTime = activity.lastTouchTime;
        try {
            Thread.sleep(WAIT_MILLIS);
        } catch (InterruptedException e) {
            return;
        }
        if (activity.lastTouchTime != touchTime) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.deselect();
                if (activity.selectedView == view) {
                    activity.selectedView = null;
                }
            }
        });
    }
}
