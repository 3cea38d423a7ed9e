package jp.co.syvovio.zipcamera.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

/**
 * Load fonts from assets.
 */
public final class FontLoader {

    /**
     * One slot per font number, as in the cases below. A font that fails to load leaves its slot
     * null.
     */
    public Typeface[] typefaces;

    public FontLoader(Context applicationContext) {
        typefaces = new Typeface[6];
        for (int i = 0; i < 6; i++) {
            try {
                switch (i) {
                    case 0:
                        typefaces[i] = Typeface.createFromAsset(
                                applicationContext.getAssets(), "HuiFont29.ttf");
                        break;
                    case 1:
                        typefaces[i] = Typeface.createFromAsset(
                                applicationContext.getAssets(), "APJapanesefontT.ttf");
                        break;
                    case 2:
                        typefaces[i] = Typeface.createFromAsset(
                                applicationContext.getAssets(), "MakibaFont13.ttf");
                        break;
                    case 3:
                        typefaces[i] = Typeface.createFromAsset(
                                applicationContext.getAssets(), "OhisamaFont11.ttf");
                        break;
                    case 4:
                        typefaces[i] = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
                        break;
                    case 5:
                        typefaces[i] = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
                        break;
                    default:
                        Log.w("FontUtils", "Unknown typefaces index");
                        break;
                }
            } catch (RuntimeException e) {
                // Ignore font load error; the slot stays null so later fonts keep their numbers.
            }
        }
    }
}
