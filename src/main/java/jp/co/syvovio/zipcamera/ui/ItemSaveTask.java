/*
 * Runs off the UI thread to fetch a gift item's full image. It writes that image and the supplied
 * thumbnail as private app PNG files, then records the item in the local content database. Each
 * outcome is posted back through the handler: DownloadFailureTask after a failed download or save,
 * OriginalItemUpdater after success. On success the image view's tag is set to false before the
 * update is posted.
 */
package jp.co.syvovio.zipcamera.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Handler;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import jp.co.syvovio.zipcamera.background.ContentDatabase;
import jp.co.syvovio.zipcamera.download.Downloader;
import jp.co.syvovio.zipcamera.download.GiftItem;

final class ItemSaveTask implements Runnable {
    final OriginalItemActivity activity;
    final GiftItem item;
    final Handler handler;
    final Bitmap bitmap;
    final ImageView view;

    ItemSaveTask(OriginalItemActivity activity, GiftItem item, Handler handler, Bitmap bitmap,
            ImageView view) {
        this.activity = activity;
        this.item = item;
        this.handler = handler;
        this.bitmap = bitmap;
        this.view = view;
    }

    @Override
    public final void run() {
        // The download is keyed by the item's date formatted as year, month and day digits, plus
        // its effect id and content id as strings.
        Bitmap image = Downloader.downloadImage(
                new SimpleDateFormat("yyyyMMdd").format(this.item.date), String
                        .valueOf(this.item.effectId), String.valueOf(this.item.contentId));
        if (image == null) {
            handler.post(new DownloadFailureTask(this));
        } else {
            boolean saved = saveFileToApp(activity, this.bitmap, image, String.valueOf(item.effectId),
                    String.valueOf(item.contentId));

            // The downloaded bitmap is recycled once the save attempt ends, whether or not it
            // succeeded, so nothing after this line may use it.
            image.recycle();

            if (!saved) {
                handler.post(new DownloadFailureTask(this));
                return;
            }
            // False is the same tag ItemLoaderCallbacks gives to downloaded and locked items.
            this.view.setTag(false);
            handler.post(new OriginalItemUpdater(this));
        }
    }

    /**
     * Returns false without writing anything unless effectId is "2" or "3". Otherwise the file
     * names come from the effect type and content id. For example, effect 3 and content 17 give
     * bg_stamp17.png and bg_stamp17_thumbnail.png.
     */
    private boolean saveFileToApp(Context context, Bitmap thumbnailBitmap, Bitmap sourceBitmap,
            String effectId, String contentId) {
        String filename = null;
        String thumbnailFilename = null;
        switch (effectId) {
            case "2":
                filename = "bg_frame" + contentId + ".png";
                thumbnailFilename = "bg_frame" + contentId + "_thumbnail.png";
                break;
            case "3":
                filename = "bg_stamp" + contentId + ".png";
                thumbnailFilename = "bg_stamp" + contentId + "_thumbnail.png";
                break;
            default:
                return false;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            sourceBitmap.compress(CompressFormat.PNG, 100, bos);
            // MODE_PRIVATE replaces any existing file of the same name, so downloading the same
            // item again overwrites both files.
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(bos.toByteArray());
            fos.close();

            // write thumbnail
            bos = new ByteArrayOutputStream();
            thumbnailBitmap.compress(CompressFormat.PNG, 100, bos);
            fos = context.openFileOutput(thumbnailFilename, Context.MODE_PRIVATE);
            fos.write(bos.toByteArray());
            fos.close();
            // 次に保存したデータをdbにインサートする。
            final ContentDatabase dbHelper = new ContentDatabase(context);
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            final ContentValues contentsData = new ContentValues();
            // Integer.valueOf parses the id strings built with String.valueOf in run. The content
            // id is stored both as content id and as image id, with the gift flag set to 1 and an
            // empty name.
            contentsData.put("content_content_id", Integer.valueOf(contentId));
            contentsData.put("content_effect_id", Integer.valueOf(effectId));
            contentsData.put("content_image_id", Integer.valueOf(contentId));
            contentsData.put("content_gift_flg", 1);
            contentsData.put("content_content_name", "");

            db.insert("m_content_table", null, contentsData);
            dbHelper.close();
        } catch (IOException e) {
            return false;
        }
        return true;

    }
}
