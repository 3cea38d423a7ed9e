/*
 * On click, fills an empty message field with a leading newline and a fixed footer line; text
 * already entered is never replaced.
 */
package jp.co.syvovio.zipcamera.ui;

import android.text.TextUtils;
import android.view.View;

final class ShareTextFiller implements View.OnClickListener
{
    final ShareActivity activity;

    ShareTextFiller(ShareActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        if (TextUtils.isEmpty(this.activity.messageEdit.getText())) {
            this.activity.messageEdit.setText("\n【ZIP!web】www.tvstation.example/zip/");
        }
    }
}
