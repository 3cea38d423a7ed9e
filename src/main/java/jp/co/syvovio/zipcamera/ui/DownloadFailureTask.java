/*
 * Runs on the handler's thread after ItemSaveTask fails to download or save an item. It shows an
 * error toast, then closes the activity's progress dialog.
 */
package jp.co.syvovio.zipcamera.ui;

import jp.co.syvovio.zipcamera.R;

final class DownloadFailureTask implements Runnable {
    final ItemSaveTask saveTask;

    DownloadFailureTask(ItemSaveTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public final void run() {
        OriginalItemActivity.showToast(this.saveTask.activity, R.string.item_download_item_error_txt);
        OriginalItemActivity.dismissProgressDialog(this.saveTask.activity);
    }
}
