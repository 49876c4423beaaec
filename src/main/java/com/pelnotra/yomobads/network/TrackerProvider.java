package com.pelnotra.yomobads.network;

/**
 * Gives the one EventTracker that every ad reports through.
 */
public class TrackerProvider {
    private static EventTracker tracker;

    public static synchronized EventTracker getInstance() {
        if (tracker == null) {
            tracker = new EventTracker();
        }
        return tracker;
    }
}
