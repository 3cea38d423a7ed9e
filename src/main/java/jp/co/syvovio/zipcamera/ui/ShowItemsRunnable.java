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
                // Items are grouped by gallery month: a new month starts a group, and later items
                // in the same month join it. This assumes the catalog lists items in gallery date
                // order, otherwise one month can get several groups.
                if (!OriginalItemActivity.isSameMonth(prevDate, galleryDate)) {
                    group = OriginalItemActivity.addMonthView(task.activity, item);
                } else {
                    OriginalItemActivity.addItemToMonthView(task.activity, group, item);
                }
                // Updated only for shown items, so skipped future items don't split a month.
                prevDate = galleryDate;
            }
            OriginalItemActivity.dismissProgressDialog(task.activity);
        } else {
            OriginalItemActivity.showToast(task.activity, R.string.item_download_item_error_txt);
            OriginalItemActivity.dismissProgressDialog(task.activity);
        }
    }
}
