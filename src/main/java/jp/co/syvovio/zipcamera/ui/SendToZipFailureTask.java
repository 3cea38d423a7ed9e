/*
 * Ends a failed upload: dismisses the progress dialog and shows the failure message with no click
 * listener, unlike the success path, whose listener finishes the activity.
 */
package jp.co.syvovio.zipcamera.ui;

import jp.co.syvovio.zipcamera.R;

final class SendToZipFailureTask implements Runnable
{
    final SendToZipChecker parent;

    SendToZipFailureTask(SendToZipChecker parent)
    {
        this.parent = parent;
    }

    @Override
    public final void run()
    {
        this.parent.activity.progressDialog.dismiss();
        this.parent.activity.showAlert(R.string.zip_share_send_message2, null);
    }
}
