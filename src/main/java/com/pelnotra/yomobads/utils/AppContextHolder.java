package com.pelnotra.yomobads.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Holds the game's activity given to PelnotraAds.init, and its application.
 */
public class AppContextHolder {
    private static WeakReference<Activity> activity = new WeakReference<>(null);
    private static Application application;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Activity gameActivity) {
        activity = new WeakReference<>(gameActivity);
        application = gameActivity.getApplication();
    }

    public static Activity getActivity() {
        return activity.get();
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Always posts, so the runnable runs after the caller's current work, even on the main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
