package com.pelnotra.yomobads.network;

import android.graphics.Bitmap;

/**
 * Result of ResourceDownloader.loadImage, on the main thread.
 */
public interface ImageCallback {
    void onSuccess(Bitmap bitmap);

    void onFailed(String url);
}
