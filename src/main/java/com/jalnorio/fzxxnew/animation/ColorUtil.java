/*
 * Builds a ColorMatrix filter that paints a drawable in one flat color while keeping its own
 * alpha.
 */
package com.jalnorio.fzxxnew.animation;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorUtil {

    // Replaces the RGB channels with the given color (as offsets) and keeps the alpha channel
    public static ColorFilter createColorFilter(int color) {
        float superR = (color & 0xff0000) / 65535;
        float superG = (color & 0xff00) / 255;
        float superB = color & 0xff;
        // This is a 4x5 matrix read row by row (R, G, B, A). The RGB rows have zero coefficients
        // and only an offset in the fifth column, and the alpha row copies the source alpha with
        // coefficient 1.
        float[] matrix = {0, 0, 0, 0, superR, 0, 0, 0, 0, superG, 0, 0, 0, 0,
                superB, 0, 0, 0, 1, 0};
        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        return colorFilter;
    }

}
