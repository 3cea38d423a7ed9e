/*
 * Fetches the server date and then the gift catalog into the activity's fields. It then posts an
 * error or display runnable through the handler, which runs that UI work on the handler's thread.
 */
package jp.co.syvovio.zipcamera.ui;

import android.os.Handler;

import jp.co.syvovio.zipcamera.download.Downloader;

final class ItemLoadTask implements Runnable {

    final OriginalItemActivity activity;
    final Handler handler;

    ItemLoadTask(OriginalItemActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        activity.currentDate = Downloader.fetchServerDate();
        // A null date skips the catalog download. A null catalog still goes to ShowItemsRunnable,
        // which checks it.
        if (activity.currentDate == null) {
            handler.post(new LoadErrorRunnable(this));
        } else {
            activity.itemCatalog = Downloader.downloadGiftData();
            handler.post(new ShowItemsRunnable(this));
        }
    }
}
