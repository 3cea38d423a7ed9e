/*
 * Backs MediaStore queries in the tests with the static list paths. A row's id is its index in the
 * list plus one, so the first registered file has id 1. add and addJpeg register files directly,
 * and insert registers the file named in the DATA column. query and openFile look a path up by the
 * Uri's id, and delete removes an entry by path. install clears the list and registers the
 * provider under the MediaStore authority, so tests call it before each run.
 */
package jp.co.syvovio.zipcamera;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The device's MediaStore for the tests, which Robolectric lacks: rows of _id and _data. */
public final class MediaStoreProvider extends ContentProvider {
    /**
     * Static and shared by every provider instance and test: index i holds the file path for id i
     * + 1.
     */
    public static final List<String> paths = new ArrayList<>();

    public static void install() {
        paths.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Registers a file as the scanner would, returning its content Uri. */
    public static Uri add(File file) {
        paths.add(file.getPath());
        // The id is the list size after adding, so the third file registered gets id 3 under the
        // external images Uri.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
    }

    /** Writes the picture as a JPEG file, as the camera or the editor would, and registers it. */
    public static Uri addJpeg(android.graphics.Bitmap picture) throws java.io.IOException {
        File file = File.createTempFile("zip_", ".jpg");
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        // Quality 95. The stream is closed before registering, so the file is complete when
        // readers open it.
        picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return add(file);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return add(new File(values.getAsString(MediaStore.Images.ImageColumns.DATA)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // selectionArgs[0] is taken as the file path. Returns 1 when that path was in the list,
        // otherwise 0.
        return paths.remove(selectionArgs[0]) ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data"});
        long id = ContentUris.parseId(uri);
        // Returns one row for the Uri's id, ignoring projection, selection and sort order. An id
        // outside 1..size throws IndexOutOfBoundsException.
        cursor.addRow(new Object[] {id, paths.get((int) id - 1)});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Always opens the file read-only, whatever mode is requested.
        return ParcelFileDescriptor.open(new File(paths.get((int) ContentUris.parseId(uri) - 1)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri is reported as a JPEG.
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
