package jp.co.syvovio.zipcamera.adapter;

import jp.co.syvovio.zipcamera.util.FilterUtils;

/**
 * Renders this slot's preview on a worker thread, stores it at position, then invalidates the
 * adapter on the main thread so the row redraws.
 */
final class VignetteFilterTask implements Runnable {
    final GalleryFilterAdapter adapter;
    final int position;

    VignetteFilterTask(GalleryFilterAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public final void run() {
        this.adapter.filteredBitmaps[this.position] = FilterUtils.applyToneOverlay(this.adapter.context, this.adapter.sourceBitmap, 1);
        this.adapter.notifyPreviewReady();
    }
}
