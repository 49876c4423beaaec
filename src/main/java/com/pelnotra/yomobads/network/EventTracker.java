package com.pelnotra.yomobads.network;

import org.json.JSONArray;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends tracking reports: each URL of an event's list is requested once, off the main thread.
 */
public class EventTracker {

    /**
     * A null list sends nothing. A URL that fails is only logged.
     */
    public void track(final JSONArray urls) {
        if (urls == null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < urls.length(); i++) {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(urls.optString(i)).openConnection();
                        connection.getResponseCode();
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
