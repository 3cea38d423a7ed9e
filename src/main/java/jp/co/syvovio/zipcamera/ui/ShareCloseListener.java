/*
 * Closes the share screen from a dialog button with result -1, which is Activity.RESULT_OK, then
 * applies the close animations, which must follow finish to affect this exit.
 */
package jp.co.syvovio.zipcamera.ui;

import android.content.DialogInterface;

import jp.co.syvovio.zipcamera.R;

final class ShareCloseListener implements DialogInterface.OnClickListener
{
    final ShareActivity activity;

    ShareCloseListener(ShareActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.activity.setResult(-1);
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }
}
