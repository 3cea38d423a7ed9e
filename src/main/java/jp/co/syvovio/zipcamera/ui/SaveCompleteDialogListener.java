package jp.co.syvovio.zipcamera.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK of the "saved" dialog: opens the share screen with the saved picture.
 */
final class SaveCompleteDialogListener implements DialogInterface.OnClickListener {
    final EditActivity activity;
    final Uri imageUri;

    SaveCompleteDialogListener(EditActivity activity, Uri imageUri) {
        this.activity = activity;
        this.imageUri = imageUri;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity.getApplicationContext(), ShareActivity.class);
        intent.setData(imageUri);
        // onActivityResult's request code 2 goes home when the share screen ends with RESULT_OK.
        activity.startActivityForResult(intent, 2);
    }
}
