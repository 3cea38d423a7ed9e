/*
 * Handles the OK button of the password dialog for a locked gift item. The dialog is dismissed
 * first, then the typed text is compared with the item's password. A match starts the item image
 * request; a mismatch shows an error toast.
 */
package jp.co.syvovio.zipcamera.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;

import jp.co.syvovio.zipcamera.R;
import jp.co.syvovio.zipcamera.download.GiftItem;

final class PasswordCheckListener implements DialogInterface.OnClickListener {
    final OriginalItemActivity activity;
    final GiftItem item;
    final EditText passwordField;
    final Bitmap photo;
    final ImageView imageView;

    PasswordCheckListener(OriginalItemActivity activity, GiftItem item, EditText passwordField,
            Bitmap photo, ImageView imageView) {
        this.activity = activity;
        this.item = item;
        this.passwordField = passwordField;
        this.photo = photo;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        /* パスワード入力ダイアログを破棄 */
        dialog.dismiss();

        /* 入力パスワードが一致しているかチェックする */
        String inputPassword = passwordField.getText().toString();
        // The comparison is exact and case-sensitive, so surrounding spaces or a different letter
        // case count as a mismatch.
        if (this.item.password.equals(inputPassword)) {
            OriginalItemActivity.requestItemImage(activity, this.item, this.photo, this.imageView);
        } else {
            /* 不一致の場合はトーストメッセージを表示する */
            OriginalItemActivity.showToast(activity, R.string.item_password_error_txt);
        }
    }
}
