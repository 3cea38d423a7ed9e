package jp.co.syvovio.zipcamera.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Fetches the server date, the gift catalog and the gift images from the station's server. Every
 * method returns null when the server can't be reached or its answer can't be read.
 */
public final class Downloader {

    /**
     * The station's server; the system property zipcamera.server points the app at another one.
     */
    public static String serverUrl() {
        return System.getProperty("zipcamera.server", "http://www.tvstation.example/zip/camera/");
    }

    /** The server's own date, from the Date header of its answer. */
    public static Date fetchServerDate() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl()).openConnection();
            long date = connection.getDate();
            connection.disconnect();
            return date == 0 ? null : new Date(date);
        } catch (IOException e) {
            return null;
        }
    }

    public static GiftCatalog downloadGiftData() {
        try {
            JSONObject json = new JSONObject(new String(fetch("gift/gift.json"), "UTF-8"));
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN);
            GiftCatalog catalog = new GiftCatalog();
            catalog.caution = json.optString("caution");
            catalog.items = new ArrayList<GiftItem>();
            JSONArray items = json.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                GiftItem item = new GiftItem();
                item.type = o.getInt("type");
                item.effectId = o.getInt("effectId");
                item.contentId = o.getInt("contentId");
                item.imageId = o.getInt("imageId");
                item.date = format.parse(o.getString("date"));
                item.galleryDate = format.parse(o.getString("galleryDate"));
                item.publishDate = format.parse(o.getString("publishDate"));
                item.startDate = format.parse(o.getString("startDate"));
                item.endDate = format.parse(o.getString("endDate"));
                item.password = o.optString("password");
                item.description = o.optString("description");
                catalog.items.add(item);
            }
            return catalog;
        } catch (IOException | JSONException | ParseException e) {
            return null;
        }
    }

    /** The item's full image. */
    public static Bitmap downloadImage(String date, String effectId, String contentId) {
        return downloadBitmap("gift/" + date + "/" + effectId + "_" + contentId + ".png");
    }

    /** The item's thumbnail. */
    public static Bitmap downloadThumbnail(GiftItem item) {
        return downloadBitmap("gift/" + new SimpleDateFormat("yyyyMMdd", Locale.JAPAN).format(item.date) + "/"
                + item.effectId + "_" + item.contentId + "_thumbnail.png");
    }

    private static Bitmap downloadBitmap(String path) {
        try {
            byte[] data = fetch(path);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] fetch(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl() + path).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
