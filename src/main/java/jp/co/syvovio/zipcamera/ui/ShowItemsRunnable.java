package jp.co.syvovio.zipcamera.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.download.GiftItem;
import jp.co.syvovio.zipcamera.loader.LoadQueue;

/**
 * Builds the item list on the handler's thread from the catalog fetched by ItemLoadTask.
 */
final class ShowItemsRunnable implements Runnable {

    final ItemLoadTask task;

    ShowItemsRunnable(ItemLoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // A catalog with neither caution text nor items counts as a failed download.
        if (task.activity.itemCatalog != null
                && (!TextUtils.isEmpty(task.activity.itemCatalog.caution)
                        || !task.activity.itemCatalog.items.isEmpty())) {
            TextView descriptionText = (TextView) task.activity.findViewById(R.id.item_caution_text);
            descriptionText.setText(task.activity.itemCatalog.caution);
            LoadQueue.startLoading();
            View group = null;
            Date prevDate = null;
            for (GiftItem item : task.activity.itemCatalog.items) {
                Date now = task.activity.currentDate;
                // Skip items whose dates are still in the future.
                if (item.galleryDate.after(now) || item.publishDate.after(now)) {
                    continue;
                }
                Date galleryDate = item.galleryDate;
                // Items are grouped by gallery day: a new day starts a group, and later items on
                // the same day join it. This assumes the catalog lists items in gallery date
                // order, otherwise one day can get several groups.
                if (!OriginalItemActivity.isSameDay(prevDate, galleryDate)) {
                    group = task.activity.createNewGroup(item);
                } else {
                    task.activity.addChildView(group, item);
                }
                // Updated only for shown items, so skipped future items don't split a day.
                prevDate = galleryDate;
            }
            task.activity.finishLoading();
        } else {
            task.activity.showError(R.string.item_download_item_error_txt);
            task.activity.finishLoading();
        }
    }
}
