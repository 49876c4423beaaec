/*
 * Turns a ProgressBar built in code into a determinate bar by clearing a private framework field
 * through reflection, then sets its range to 0–100 and its position to 0.
 */
package com.pelnotra.yomobads.utils;

import android.widget.ProgressBar;

import java.lang.reflect.Field;

public class ProgressBarUtils {
    /**
     * A ProgressBar made in code takes the default style, which only spins: clearing its
     * indeterminate-only flag lets it show progress, from 0 to a max of 100.
     */
    public static void setup(ProgressBar progressBar) {
        try {
            Field onlyIndeterminate = ProgressBar.class.getDeclaredField("mOnlyIndeterminate");
            onlyIndeterminate.setAccessible(true);
            onlyIndeterminate.setBoolean(progressBar, false);
        } catch (Exception e) {
            // If the field is missing or can't be set, the error is only printed and the bar keeps
            // spinning, but max and progress are still set below.
            e.printStackTrace();
        }

        progressBar.setMax(100);
        progressBar.setProgress(0);
    }
}
