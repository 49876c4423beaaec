package com.pelnotra.yomobads.ad;

/**
 * Playback results of a reward video.
 */
public interface IPelnotraVideoListener {
    void onPlayFailed(String reason);

    void onPlayFinish();
}
