package com.dralatix.utility;

import android.graphics.Color;

public class BitmapDrawableUtility {

    /**
     * The colour darkened by the given percentage, as a pressed state of it.
     */
    public static int getPressedColorByPercentage(int color, int percentage) {
        float factor = (100 - percentage) / 100f;
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * factor),
                (int) (Color.green(color) * factor), (int) (Color.blue(color) * factor));
    }
}
