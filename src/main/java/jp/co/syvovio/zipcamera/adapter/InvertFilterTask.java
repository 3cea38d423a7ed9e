package jp.co.syvovio.zipcamera.adapter;

import jp.co.syvovio.zipcamera.util.FilterUtils;

/**
 * Renders this slot's preview on a worker thread, stores it, then invalidates the adapter on the
 * main thread. It needs no context.
 */
final class InvertFilterTask implements Runnable {
    final GalleryFilterAdapter adapter;
    final int position;

    InvertFilterTask(GalleryFilterAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public final void run() {
        this.adapter.filteredBitmaps[this.position] = FilterUtils.scaleColorChannels(this.adapter.sourceBitmap);
        this.adapter.notifyPreviewReady();
    }
}
