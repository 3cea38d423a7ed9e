package jp.co.syvovio.zipcamera.download;

import java.util.List;

/**
 * The server's gift catalog: its caution text and its items.
 */
public final class GiftCatalog {
    public String caution;
    public List<GiftItem> items;
}
