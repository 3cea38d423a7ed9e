/*
 * Removes stored gift content that is no longer offered. It fetches the server date, then the gift
 * catalog, and collects the content IDs of items available at that date. Every gift content ID in
 * the local ContentDatabase that is not in that set is disabled. If either fetch returns null, the
 * database is not touched.
 */
package jp.co.syvovio.zipcamera.ui;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.syvovio.zipcamera.download.Downloader;
import jp.co.syvovio.zipcamera.download.GiftCatalog;
import jp.co.syvovio.zipcamera.download.GiftItem;
import jp.co.syvovio.zipcamera.background.ContentDatabase;

final class HomeCleanupTask implements Runnable {

    final HomeActivity activity;

    HomeCleanupTask(HomeActivity activity) {
        this.activity = activity;
    }

    // Disable stored content IDs that are no longer available.
    @Override
    public final void run() {
        // Availability is judged against the server's date, not the device clock.
        Date now = Downloader.fetchServerDate();
        if (now != null) {
            GiftCatalog catalog = Downloader.downloadGiftData();
            if (catalog != null) {
                List<GiftItem> items = catalog.items;
                Set<Integer> availableIds = new HashSet<Integer>();
                for (GiftItem item : items) {
                    if (item.isAvailable(now)) {
                        availableIds.add(item.contentId);
                    }
                }
                // Update database
                ContentDatabase database = new ContentDatabase(activity.getApplicationContext());
                List<Integer> loadedIds = database.loadGiftContentIds();
                List<Integer> emptyIds = new ArrayList<Integer>();
                for (Integer id : loadedIds) {
                    // An ID missing from the catalog entirely is disabled too, because only
                    // membership in the available set is tested.
                    if (!availableIds.contains(id)) {
                        emptyIds.add(id);
                    }
                }
                database.disableContents(emptyIds);
                database.close();
            }
        }
    }
}
