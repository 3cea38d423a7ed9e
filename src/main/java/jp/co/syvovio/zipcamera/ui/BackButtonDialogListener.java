package jp.co.syvovio.zipcamera.ui;

import android.content.DialogInterface;

/**
 * OK of the "leave the editor?" confirmation, from the back button or the back key: goes home.
 */
final class BackButtonDialogListener implements DialogInterface.OnClickListener {
    final EditActivity activity;

    BackButtonDialogListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.goHome();
    }
}
