package com.pelnotra.yomobads.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, as the context's resources give it for the current orientation.
 */
public class DisplayInfo {
    private final int width;
    private final int height;

    public DisplayInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
