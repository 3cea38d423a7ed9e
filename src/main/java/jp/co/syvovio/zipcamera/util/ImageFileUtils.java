/*
 * Manages the app's temporary picture in the zip_camera folder of external storage.
 * getTempPictureFile gives the current path. clearTempPictures removes both that file and an
 * older-named one from the MediaStore image index and from disk. isStorageMounted reports whether
 * external storage is mounted.
 */
package jp.co.syvovio.zipcamera.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.Log;

import java.io.File;

/**
 * Manage image files of {@linkplain Environment#getExternalStorageDirectory()}.
 */
public final class ImageFileUtils {

    /**
     * Remove temporary image files.
     */
    public static void clearTempPictures(Context context) {
        // Remove old files.
        File tempFile = getTempPictureFile();
        String filePath = tempFile.getPath();
        String[] params = {
            filePath
        };
        ContentResolver resolver = context.getContentResolver();
        // Deletes the MediaStore row whose DATA column equals the file path, so galleries stop
        // listing it. The path is bound as a selection argument.
        resolver.delete(Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", params);
        // A false result, for example when the file does not exist, is only logged. Cleanup of the
        // older file still goes ahead.
        boolean isDeleted = tempFile.delete();
        if (!isDeleted) {
            Log.w("FileUtils", "Can't delete temporary file");
        }

        // The older temp_picture.jpg name is cleaned the same way, in the same folder.
        File oldTempFile = new File(Environment.getExternalStorageDirectory()
                + "/zip_camera/", "temp_picture.jpg");
        String oldFilePath = oldTempFile.getPath();
        String[] oldParams = {
            oldFilePath
        };
        resolver.delete(Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA
                + "=?", oldParams);
        boolean isOldDeleted = oldTempFile.delete();
        if (!isOldDeleted) {
            Log.w("FileUtils", "Can't delete file");
        }
    }

    public static boolean isStorageMounted() {
        String externalStorageState = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        return externalStorageState.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
    }

    public static File getTempPictureFile() {
        String picturePath = Environment.getExternalStorageDirectory() + "/zip_camera/";
        return new File(picturePath, "tri_temp_picture.jpg");
    }
}
