/*
 * Receives AdVideoView's progress, failure and finish events; failure and finish arrive after the
 * player has already been released.
 */
package com.pelnotra.yomobads.video;

/**
 * Playback events of AdVideoView. Positions are in milliseconds.
 */
public interface VideoPlayerListener {
    void onProgress(int currentTime, int totalTime);

    void onPlayFailed(String reason);

    void onPlayFinish();
}
