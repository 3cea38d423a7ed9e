/*
 * When the success alert's button is pressed, finishes the SendToZipActivity, reached through the
 * success task and its checker.
 */
package jp.co.syvovio.zipcamera.ui;

import android.content.DialogInterface;

final class SendToZipFinishListener implements DialogInterface.OnClickListener
{
    final SendToZipSuccessTask parent;

    SendToZipFinishListener(SendToZipSuccessTask parent)
    {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.parent.parent.activity.finish();
    }
}
