/*
 * Fixed table of ARGB colors looked up by position. SampleFontView stores its colors as indices
 * into this table.
 */
package jp.co.syvovio.zipcamera.util;

import android.graphics.Color;

public final class ColorPalette {

    /**
     * Order is the contract: callers hold indices, so inserting an entry shifts every later color.
     * The last entry has alpha 0 and is fully transparent.
     */
    private static final int[] colors = {
            Color.argb(0xFF, 0xFF, 0x6E, 0xA6),
            Color.argb(0xFF, 0xE6, 0x00, 0x1B),
            Color.argb(0xFF, 0xF6, 0xAA, 0x00),
            Color.argb(0xFF, 0xFF, 0xF1, 0x00),
            Color.argb(0xFF, 0xFD, 0xF1, 0xD7),
            Color.argb(0xFF, 0x71, 0xBB, 0x48),
            Color.argb(0xFF, 0xFF, 0xFF, 0xFF),
            Color.argb(0xFF, 0x7E, 0xCE, 0xF4),
            Color.argb(0xFF, 0x00, 0x71, 0xBE),
            Color.argb(0xFF, 0x95, 0x61, 0x34),
            Color.argb(0xFF, 0x23, 0x18, 0x15),
            Color.argb(0x00, 0x00, 0x00, 0x00),
    };

    /**
     * There is no bounds check, so an index outside 0 to 11 throws ArrayIndexOutOfBoundsException.
     */
    public static int getColor(int index) {
        return colors[index];
    }

    /**
     * Returns the shared array itself, so a caller writing into it changes what getColor returns
     * everywhere.
     */
    public static int[] getColors() {
        return colors;
    }
}
