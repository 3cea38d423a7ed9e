/*
 * Runs the contribution upload, and the boolean that send returns decides whether the success or
 * the failure task is posted through the handler. The dialog and alert work therefore runs on the
 * handler's thread rather than the caller's.
 */
package jp.co.syvovio.zipcamera.ui;

import android.os.Handler;

import jp.co.syvovio.zipcamera.sharing.ContributionUploader;

final class SendToZipChecker implements Runnable
{
    final SendToZipActivity activity;
    final ContributionUploader uploader;
    final Handler handler;

    SendToZipChecker(SendToZipActivity activity, ContributionUploader uploader, Handler handler)
    {
        this.activity = activity;
        this.uploader = uploader;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        if (uploader.send()) {
            this.handler.post(new SendToZipSuccessTask(this));
        } else {
            this.handler.post(new SendToZipFailureTask(this));
        }
    }
}
