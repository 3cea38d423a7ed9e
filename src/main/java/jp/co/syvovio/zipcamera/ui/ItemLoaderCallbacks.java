/*
 * Loader callbacks for one gift item's cell. They create a PhotoLoader for the item and, when it
 * finishes, fill the cell's layout with the loaded bitmap and a status flag image. The flag's tag
 * records true or false as set below. Its picture marks downloaded items, or items dated in the
 * current month.
 */
package jp.co.syvovio.zipcamera.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Calendar;

import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.download.GiftItem;
import jp.co.syvovio.zipcamera.loader.PhotoLoader;

final class ItemLoaderCallbacks implements LoaderCallbacks<GiftItem> {
    final OriginalItemActivity activity;
    final GiftItem item;
    final LinearLayout layout;
    final boolean isLocked;
    final boolean isDownloaded;

    ItemLoaderCallbacks(OriginalItemActivity activity, GiftItem item, LinearLayout layout,
            boolean isLocked, boolean isDownloaded) {
        this.activity = activity;
        this.item = item;
        this.layout = layout;
        this.isLocked = isLocked;
        this.isDownloaded = isDownloaded;
    }

    @Override
    public final Loader<GiftItem> onCreateLoader(int id, Bundle args) {
        return new PhotoLoader(activity, item);
    }

    @Override
    public final void onLoadFinished(Loader<GiftItem> loader, GiftItem item) {
        // The loading indicator is hidden before the image is shown, so the cell never shows both.
        layout.findViewById(R.id.loading).setVisibility(View.GONE);
        ImageView imageView = (ImageView) layout.findViewById(R.id.item_image);
        // The tag is the item given to the constructor, not the item the loader returned.
        imageView.setTag(this.item);
        imageView.setImageBitmap(item.bitmap);

        ImageView itemFlag = (ImageView) layout.findViewById(R.id.item_flag_image);
        if (this.isLocked) {
            itemFlag.setTag(false);
        } else if (this.isDownloaded) {
            itemFlag.setTag(false);
            itemFlag.setImageResource(R.drawable.bg_downloaded);
        } else {
            // Only year and month are compared, never the day. So an item from the 1st and a
            // current date of the 31st of the same month get the new badge, while the 31st of one
            // month against the 1st of the next do not.
            Calendar iCal = Calendar.getInstance();
            iCal.setTime(item.date);
            Calendar cCal = Calendar.getInstance();
            cCal.setTime(this.activity.currentDate);
            if (iCal.get(Calendar.YEAR) == cCal.get(Calendar.YEAR)
                    && iCal.get(Calendar.MONTH) == cCal.get(Calendar.MONTH)) {
                itemFlag.setImageResource(R.drawable.bg_new);
            }
            // The tag is true for every item that is neither locked nor downloaded, even when no
            // badge was drawn; both other branches set false.
            itemFlag.setTag(true);
        }
    }

    @Override
    public final void onLoaderReset(Loader<GiftItem> loader) {
    }
}
