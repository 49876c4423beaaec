/*
 * Plays a video through a MediaPlayer drawn on this SurfaceView. startPlayback builds a fresh
 * player and prepares it asynchronously, onPrepared starts it, and progressTask on a main-thread
 * Handler reports position and duration every 250 ms while it plays. The surface and the player
 * can appear in either order, so whichever comes second attaches the display. release is the
 * shared teardown for a new start, a completion and an error: it stops the progress loop and frees
 * the player. The prepared flag guards every call that needs a ready player.
 */
package com.pelnotra.yomobads.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays one video file with a MediaPlayer, reporting progress while it plays, its completion and
 * errors to the VideoPlayerListener.
 */
public class AdVideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * About four progress reports a second.
     */
    private static final int PROGRESS_INTERVAL_MS = 250;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private SurfaceHolder surface;
    /**
     * When true, player is non-null, because release clears both together; pause and resume do
     * nothing while it is false.
     */
    private boolean prepared = false;
    private VideoPlayerListener listener;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself once playback stops or the player is released, since it only
            // reposts while both checks hold.
            if (prepared && player.isPlaying()) {
                if (listener != null) {
                    listener.onProgress(player.getCurrentPosition(), player.getDuration());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public AdVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setVideoPlayerListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Playback starts once the player is prepared. A file the player can't take is reported as a
     * play failure.
     */
    public void startPlayback(String path) {
        // Frees any earlier player first, so the view never holds two players and the old one
        // sends no more callbacks.
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);

        try {
            player.setDataSource(path);

            // When the surface isn't there yet, surfaceCreated attaches it later.
            if (surface != null) {
                player.setDisplay(surface);
            }

            // Returns at once; onPrepared follows when the player is ready, or onError if it can't
            // play the file.
            player.prepareAsync();
        } catch (Exception e) {
            // setDataSource or prepareAsync threw, for example on a missing file, so the
            // half-built player is freed before the failure is reported.
            release();

            if (listener != null) {
                listener.onPlayFailed(e.toString());
            }
        }
    }

    public void pausePlayback() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        // Removed even when nothing was playing, so no progress report can follow a pause.
        handler.removeCallbacks(progressTask);
    }

    /**
     * Continues a paused video; a position above 0 is sought first.
     */
    public void resumePlayback(int position) {
        // Ignored before preparation and while already playing.
        if (prepared && !player.isPlaying()) {
            if (position > 0) {
                // resumePlayback(0) continues where the pause stopped, while resumePlayback(5000)
                // jumps to 5 s first; seekTo is asynchronous and start does not wait for it.
                player.seekTo(position);
            }
            player.start();
            handler.post(progressTask);
        }
    }

    private void release() {
        // Pending progress runs are dropped; a run already underway sees prepared as false and
        // stops without touching the player.
        handler.removeCallbacks(progressTask);
        prepared = false;

        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before start, so progressTask and pause/resume see a ready player from the first
        // run.
        prepared = true;
        player.start();
        handler.post(progressTask);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Released before the listener runs, so the listener may call startPlayback again from
        // inside onPlayFinish.
        release();

        if (listener != null) {
            listener.onPlayFinish();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();

        if (listener != null) {
            listener.onPlayFailed("MediaPlayer error " + what + ", " + extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept for a player created later, which startPlayback attaches to it.
        surface = holder;

        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the display is detached; playback itself keeps going and is not paused here.
        surface = null;

        if (player != null) {
            player.setDisplay(null);
        }
    }
}
