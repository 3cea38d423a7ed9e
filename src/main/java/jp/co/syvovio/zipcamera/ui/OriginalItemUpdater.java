/*
 * Finishes an item save: dismisses the progress dialog, shows a toast naming the kind added (type
 * 2 frame, type 3 stamp, no toast for any other type) and marks the item's view with the
 * downloaded background.
 */
package jp.co.syvovio.zipcamera.ui;

import jp.co.syvovio.zipcamera.R;

final class OriginalItemUpdater implements Runnable
{
    final ItemSaveTask holder;

    OriginalItemUpdater(ItemSaveTask holder)
    {
        this.holder = holder;
    }

    @Override
    public final void run()
    {
        OriginalItemActivity.dismissProgressDialog(holder.activity);
        switch (Integer.toString(holder.item.type)) {
            case "2":
                OriginalItemActivity.showToast(holder.activity, R.string.item_add_frame_text);
                break;
            case "3":
                OriginalItemActivity.showToast(holder.activity, R.string.item_add_stamp_text);
                break;
        }
        holder.view.setImageResource(R.drawable.bg_downloaded);
    }
}
