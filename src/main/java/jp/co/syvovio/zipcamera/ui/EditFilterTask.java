/*
 * Computes the filtered image on a worker thread from the activity's source bitmap and selected
 * effect, then stores it as the activity's result. It then posts EditFilterPostTask through the
 * handler, so view and dialog updates run on the handler's thread.
 */
package jp.co.syvovio.zipcamera.ui;

import android.os.Handler;
import android.widget.ImageView;

import jp.co.syvovio.zipcamera.util.FilterUtils;

final class EditFilterTask implements Runnable
{
    final EditGalleryClickListener parent;
    final Handler handler;
    final ImageView view;

    EditFilterTask(EditGalleryClickListener parent, Handler handler, ImageView view)
    {
        this.parent = parent;
        this.handler = handler;
        this.view = view;
    }

    @Override
    public final void run()
    {
        this.parent.activity.resultBitmap = FilterUtils.applyFilterById(this.parent.activity.getApplicationContext(), this.parent.activity.sourceBitmap,
            this.parent.activity.filterAdapter.getSelectedEffectType());
        handler.post(new EditFilterPostTask(this));
    }
}
