/*
 * Ends a successful upload: dismisses the progress dialog and shows the success message, whose
 * button finishes the activity through SendToZipFinishListener.
 */
package jp.co.syvovio.zipcamera.ui;

import jp.co.syvovio.zipcamera.R;

final class SendToZipSuccessTask implements Runnable
{
    final SendToZipChecker parent;

    SendToZipSuccessTask(SendToZipChecker parent)
    {
        this.parent = parent;
    }

    @Override
    public final void run()
    {
        this.parent.activity.progressDialog.dismiss();
        this.parent.activity.showAlert(R.string.zip_share_send_message1, new SendToZipFinishListener(this));
    }
}
