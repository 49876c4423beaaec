package com.pelnotra.yomobads.ad;

/**
 * Result of an AdResource: the local path once the file is in the cache, or the URL that failed.
 */
public interface ResourceListener {
    void onSuccess(String path);

    void onFailed(String url, String md5);
}
