package com.pelnotra.yomobads.ad;

/**
 * Load results, reported to the game on the main thread.
 */
public interface IPelnotraLoadListener {
    void onLoadFailed(PelnotraAdType type, String message);

    void onLoadSuccess(PelnotraAdType type);
}
