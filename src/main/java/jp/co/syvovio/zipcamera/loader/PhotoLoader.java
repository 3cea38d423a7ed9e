package jp.co.syvovio.zipcamera.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import jp.co.syvovio.zipcamera.download.Downloader;
import jp.co.syvovio.zipcamera.download.GiftItem;

/**
 * Loads a gift item's thumbnail from the server into item.bitmap, off the UI thread.
 */
public final class PhotoLoader extends AsyncTaskLoader<GiftItem> {
    private final GiftItem item;

    public PhotoLoader(Context context, GiftItem item) {
        super(context);
        this.item = item;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public GiftItem loadInBackground() {
        if (LoadQueue.isLoading() && item.bitmap == null) {
            item.bitmap = Downloader.downloadThumbnail(item);
        }
        return item;
    }

    @Override
    public void deliverResult(GiftItem data) {
        // A thumbnail that arrives after the screen stopped loading is not handed back.
        if (LoadQueue.isLoading()) {
            super.deliverResult(data);
        }
    }
}
