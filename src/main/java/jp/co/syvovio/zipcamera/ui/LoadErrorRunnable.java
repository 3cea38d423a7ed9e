/*
 * Posted when the server date fetch fails. It shows the list-download error toast, then closes the
 * progress dialog.
 */
package jp.co.syvovio.zipcamera.ui;

import jp.co.syvovio.zipcamera.R;

final class LoadErrorRunnable implements Runnable {

    final ItemLoadTask task;

    LoadErrorRunnable(ItemLoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        OriginalItemActivity.showToast(task.activity, R.string.item_download_list_error_txt);
        OriginalItemActivity.dismissProgressDialog(task.activity);
    }
}
