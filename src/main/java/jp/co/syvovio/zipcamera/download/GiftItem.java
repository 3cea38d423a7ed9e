package jp.co.syvovio.zipcamera.download;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * One gift frame or stamp of the server's catalog.
 */
public final class GiftItem {
    public int type;
    public int effectId;
    public int contentId;
    public int imageId;
    public Date date;
    public Date galleryDate;
    public Date publishDate;
    public Date startDate;
    public Date endDate;
    public String password;
    public String description;
    /** The thumbnail, filled by PhotoLoader. */
    public Bitmap bitmap;

    /**
     * An item is available once it has been published.
     */
    public boolean isAvailable(Date now) {
        return !publishDate.after(now);
    }
}
