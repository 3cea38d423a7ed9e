/*
 * Applies a tapped frame thumbnail: it records the selection in both the activity and the adapter,
 * redraws the list so the highlight moves, and sets the overlay image either from a bundled
 * drawable or from an image loaded for the item.
 */
package jp.co.syvovio.zipcamera.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import jp.co.syvovio.zipcamera.background.BackgroundItem;

final class CameraThumbnailClickListener implements AdapterView.OnItemClickListener
{
    final CameraActivity activity;

    CameraThumbnailClickListener(CameraActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        activity.selectedFrame = position;
        activity.frameAdapter.selectedPosition = position;
        activity.frameAdapter.notifyDataSetChanged();
        final BackgroundItem item = activity.frameAdapter.getItem(activity.frameAdapter.selectedPosition);
        // Inactive items use the bundled full-size drawable for their id; an id of 0 means no such
        // drawable exists, so the overlay is cleared.
        if (!item.isActive()) {
            final int resId = BackgroundItem.getFullDrawableId(activity.frameAdapter.getSelectedStampId());
            if (resId != 0) {
                activity.frameImage.setImageResource(resId);
            } else {
                activity.frameImage.setImageBitmap(null);
            }
        } else {
            final Bitmap bitmap = item.loadImage(activity.getApplicationContext());
            activity.frameImage.setImageBitmap(bitmap);
        }
    }
}
