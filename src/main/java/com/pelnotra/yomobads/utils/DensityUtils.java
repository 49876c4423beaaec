package com.pelnotra.yomobads.utils;

import android.content.Context;

public class DensityUtils {
    /**
     * Rounds to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
