package jp.co.syvovio.zipcamera.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

/**
 * Load fonts from assets.
 */
public final class FontLoader {

    /**
     * Successful loads are packed from index 0. If some fail, the trailing slots stay null and the
     * indices no longer match the cases below.
     */
    public Typeface[] typefaces;

    public FontLoader(Context applicationContext) {
        // Slot for the next successfully created typeface.
        int loaded = 0;
        typefaces = new Typeface[6];
        for (int i = 0; i < 6; i++) {
            try {
                // Example: if case 1 throws, case 2's typeface lands in slot 1 and slot 5 stays
                // null.
                switch (i) {
                    case 0:
                        typefaces[loaded] = Typeface.createFromAsset(
                                applicationContext.getAssets(), "HuiFont29.ttf");
                        break;
                    case 1:
                        typefaces[loaded] = Typeface.createFromAsset(
                                applicationContext.getAssets(), "APJapanesefontT.ttf");
                        break;
                    case 2:
                        typefaces[loaded] = Typeface.createFromAsset(
                                applicationContext.getAssets(), "MakibaFont13.ttf");
                        break;
                    case 3:
                        typefaces[loaded] = Typeface.createFromAsset(
                                applicationContext.getAssets(), "OhisamaFont11.ttf");
                        break;
                    case 4:
                        typefaces[loaded] = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
                        break;
                    case 5:
                        typefaces[loaded] = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
                        break;
                    default:
                        Log.w("FontUtils", "Unknown typefaces index");
                        break;
                }
                // Skipped when creation throws, so the failed slot is reused by the next typeface.
                loaded++;
            } catch (RuntimeException e) {
                // Ignore font load error.
            }
        }
    }
}
