/*
 * Downloads ad images and files with HttpURLConnection on one shared cached thread pool, then
 * reports the outcome on the main thread through AppContextHolder.runOnUiThread. getInstance
 * lazily makes the single downloader. Every request goes through open, which applies the timeouts
 * and turns any status other than 200 into an IOException, so callers only get a ready connection
 * or one failure path. loadImage decodes a Bitmap, download streams a body into the AdResource's
 * file and marks it loaded, and getRemoteSize does a blocking HEAD request for the length.
 */
package com.pelnotra.yomobads.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.pelnotra.yomobads.ad.AdResource;
import com.pelnotra.yomobads.network.ImageCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches ad images and files off the main thread; results are called back on the main thread.
 */
public class ResourceDownloader {
    /**
     * Used for both connecting and each read, so a silent server fails the request after 30000 ms
     * instead of holding a pool thread.
     */
    private static final int TIMEOUT_MS = 30000;
    private static ResourceDownloader instance;
    /**
     * A cached pool reuses idle threads or makes new ones, so parallel downloads don't queue
     * behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public interface DownloadCallback {
        void onSuccess();

        void onFailed();
    }

    /**
     * synchronized, so two threads calling at once can't both create an instance.
     */
    public static synchronized ResourceDownloader getInstance() {
        if (instance == null) {
            instance = new ResourceDownloader();
        }
        return instance;
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);

        // getResponseCode sends the request and waits for the status; any other code, such as 204
        // or 404, becomes an IOException.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }

        return connection;
    }

    /**
     * An empty URL, a failed request or data that is not an image gives onFailed(url).
     */
    public void loadImage(final String url, final ImageCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null for an empty URL, for any IOException and when decodeStream can't
                // parse the bytes; all three end in onFailed(url).
                Bitmap bitmap = null;

                if (!TextUtils.isEmpty(url)) {
                    try {
                        HttpURLConnection connection = open(url, "GET");

                        try (InputStream in = connection.getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // A final copy, so the inner Runnable can capture it.
                final Bitmap result = bitmap;
                // Callbacks always run on the main thread, so they may touch views directly.
                AppContextHolder.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailed(url);
                        }
                    }
                });
            }
        });
    }

    /**
     * The size the server gives in a HEAD request, or 0 when it gives none. Blocks: call it off
     * the main thread.
     */
    public long getRemoteSize(String url) {
        try {
            HttpURLConnection connection = open(url, "HEAD");
            // getContentLength is -1 when no length is sent, and max turns that into 0.
            long size = connection.getContentLength();
            connection.disconnect();
            return Math.max(size, 0);
        } catch (IOException e) {
            // A failed request, including a non-200 status from open, also gives 0, so callers see
            // 0 both for an unknown size and for a failure.
            return 0;
        }
    }

    /**
     * Writes the resource's URL to its file path; a partial file is deleted on failure.
     */
    public void download(final AdResource resource, final DownloadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // FileOutputStream doesn't create parent folders, so the resource's path must
                // point into an existing directory.
                File file = new File(resource.getFilePath());
                boolean ok = false;

                try {
                    HttpURLConnection connection = open(resource.getUrl(), "GET");

                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;

                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }

                    // Size and the loaded flag are set only after both streams have closed, so
                    // they describe the complete file.
                    resource.setLocalSize(file.length());
                    resource.setLoaded(true);
                    ok = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removes a partial or empty file, so a later MD5 or size check can't take it
                    // for a finished download.
                    file.delete();
                }

                // Copied into a final local for the UI Runnable.
                final boolean success = ok;
                AppContextHolder.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        });
    }
}
