/*
 * Runs the image filters on a checkerboard bitmap and compares the results pixel by pixel with the
 * source. The first test runs every filter loaded from the content database through
 * FilterUtils.applyFilterById. The other tests probe a filter id that matches no filter, and two
 * single filters at chosen pixels. checkerboard makes the input and samePixels does the
 * comparison. Each test builds its own bitmap, so no state carries between tests.
 */
package jp.co.syvovio.zipcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.syvovio.zipcamera.background.ContentDatabase;
import jp.co.syvovio.zipcamera.background.FilterItem;
import jp.co.syvovio.zipcamera.util.FilterUtils;

@RunWith(RobolectricTestRunner.class)
public class FilterUtilsTest {
    /**
     * Robolectric's application context, which ContentDatabase and the FilterUtils calls receive.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** 64x64 squares of 8 px in alternating colours. */
    static Bitmap checkerboard() {
        // ARGB_8888 keeps 8 bits per channel, so getPixel returns exactly the colour that setPixel
        // wrote.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // The parity of x / 8 + y / 8 picks the colour. For example, (0,0) and (8,8) give
                // an even sum and take rgb(200,80,40). (12,3) gives 1 + 0 = 1, which is odd, so it
                // takes rgb(30,90,160).
                b.setPixel(x, y, ((x / 8 + y / 8) % 2 == 0) ? Color.rgb(200, 80, 40) : Color.rgb(30, 90, 160));
            }
        }
        return b;
    }

    /**
     * Walks only over a's width and height, so b must be at least that large or getPixel throws.
     * Returns false at the first differing pixel.
     */
    static boolean samePixels(Bitmap a, Bitmap b) {
        for (int x = 0; x < a.getWidth(); x++) {
            for (int y = 0; y < a.getHeight(); y++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void everyFilterOfTheDatabaseChangesThePictureAndOriginalKeepsIt() {
        Bitmap source = checkerboard();
        FilterItem[] filters = new ContentDatabase(context).loadFilters();
        // The database must list exactly 15 filters, so adding or removing a filter row means
        // changing this count.
        assertEquals(15, filters.length);
        for (FilterItem filter : filters) {
            Bitmap result = FilterUtils.applyFilterById(context, source, filter.filterId);
            assertEquals(filter.filterName, 64, result.getWidth());
            // Only filter id 1 may leave every pixel unchanged; every other id must change at
            // least one pixel. The filter name is the failure message, so a failing assertion
            // names the filter.
            assertEquals(filter.filterName, filter.filterId == 1, samePixels(source, result));
        }
    }

    @Test
    public void unknownFilterGivesAPlainCopy() {
        Bitmap source = checkerboard();
        // The test treats 99 as an id with no filter. The result must still be a separate bitmap
        // with identical pixels.
        Bitmap result = FilterUtils.applyFilterById(context, source, 99);
        assertNotSame(source, result);
        assertTrue(samePixels(source, result));
    }

    @Test
    public void brightKeepsThePictureVisible() {
        Bitmap result = FilterUtils.applySaturationOverlay(context, checkerboard(), 1);
        int brightest = 0;
        for (int x = 0; x < 64; x++) {
            // Row y = 4 crosses eight squares of each colour. The source's warm colour gives red +
            // green = 200 + 80 = 280, so the brightest sum must stay above 200 after the overlay.
            brightest = Math.max(brightest, Color.red(result.getPixel(x, 4)) + Color.green(result.getPixel(x, 4)));
        }
        assertTrue(brightest > 200);
    }

    @Test
    public void maskBlurKeepsTheMaskedCentreSharpAndBlursTheEdge() {
        Bitmap source = checkerboard();
        Bitmap result = FilterUtils.applyAlphaMaskBlur(context, source, 1);
        // (32,32) lies in the masked centre and must match the source exactly. (0,7) is on the
        // left edge in the last row before the colour change at y = 8, so blurring must alter it.
        assertEquals(source.getPixel(32, 32), result.getPixel(32, 32));
        assertFalse(source.getPixel(0, 7) == result.getPixel(0, 7));
    }
}
