package jp.co.syvovio.zipcamera.ui;

import android.os.Handler;

import jp.co.syvovio.zipcamera.sharing.ContributionUploader;

/**
 * Runs the upload off the UI thread, then posts the outcome back through the handler.
 */
final class SendToZipChecker implements Runnable
{
    final SendToZipActivity activity;
    final ContributionUploader status;
    final Handler handler;

    SendToZipChecker(SendToZipActivity activity, ContributionUploader status, Handler handler)
    {
        this.activity = activity;
        this.status = status;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        // Blocks until the send finishes; only its boolean result decides which task is posted.
        if (status.send()) {
            this.handler.post(new SendToZipSuccessTask(this));
        } else {
            this.handler.post(new SendToZipFailureTask(this));
        }
    }
}
