/*
 * Tests the full-screen reward video activity that PelnotraAds.showRewardVideo asks the host to
 * start. GameRecorder runs the server the ads come from and records the game's callbacks. setUp
 * loads a reward video and waits for onLoadSuccess, and tearDown stops the server. The tests
 * advance the main looper's clock by hand to drive playback, the close button and the end screen,
 * then check the tracking requests the server received.
 */
package com.pelnotra.yomobads;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnotra.yomobads.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
    private GameRecorder game;

    @Before
    public void setUp() throws Exception {
        game = new GameRecorder();
        PelnotraAds.loadRewardVideo();
        game.await("onLoadSuccess REWARDVIDEO");
    }

    @After
    public void tearDown() {
        game.server.stop();
    }

    /** Shows the reward video and starts the activity it asks for, as the system would. */
    private AdActivity show() {
        PelnotraAds.showRewardVideo();
        // showRewardVideo only records the start request; the test builds and sets up the activity
        // itself from the recorded intent.
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AdActivity.class, intent).setup().get();
    }

    private static void advance(int seconds) {
        // Moves the main looper's clock forward, running every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void playThenEndScreenThenClose() throws Exception {
        // The host's part: the player's media info for the cached file (10 s long).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FileUtils.buildFilePath("video0.mp4")),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        AdActivity activity = show();
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        // The tests rely on the frame's child order: 0 is the video view, 1 the progress bar, 3
        // the close button.
        ViewGroup frame = (ViewGroup) root.getChildAt(0);
        ProgressBar progressBar = (ProgressBar) frame.getChildAt(1);
        Button close = (Button) frame.getChildAt(3);
        assertEquals(View.GONE, close.getVisibility());
        // The 1280x720 video, letterboxed across the portrait screen's width.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Integer arithmetic, for example a width of 1080 gives 1080 * 720 / 1280 = 607.
        assertEquals(width * 720 / 1280, frame.getChildAt(0).getLayoutParams().height);

        // At 4 s progress has moved but the close button is still hidden; by 6 s it shows, while
        // the 10 s video is still playing.
        advance(4);
        assertTrue(progressBar.getProgress() > 0);
        assertEquals(View.GONE, close.getVisibility());
        advance(2);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertFalse(game.events.contains("onPlayFinish"));

        // At 11 s the 10 s video has ended, so onPlayFinish fires and the end screen dialog is the
        // latest dialog.
        advance(5);
        assertTrue(game.events.contains("onPlayFinish"));
        View endScreen = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The end screen's views are found by resource name in the activity's package.
        TextView title = endScreen.findViewById(activity.getResources().getIdentifier("tvPelnotraTitle", "id", activity.getPackageName()));
        assertEquals("Stand-in app 0", title.getText().toString());
        View tvClose = endScreen.findViewById(activity.getResources().getIdentifier("tvPelnotraClose", "id", activity.getPackageName()));
        tvClose.performClick();
        assertEquals("onAdClose", game.events.get(game.events.size() - 1));
        // Runs the work queued by the close click, so the activity is finishing by the time it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // Each tracking request is waited for until the server has one hit, rather than being read
        // at once.
        for (String event : new String[]{"impression", "start", "complete"}) {
            GameRecorder.awaitCount(() -> game.server.hits("GET /track/" + event), 1, event);
        }
    }

    @Test
    public void unplayableFileReportsPlayFailed() throws Exception {
        // No media info: the player refuses the file.
        show();
        // With no media info for the cached file, playback never starts, and the activity reports
        // onPlayFailed instead of finishing.
        game.await("onPlayFailed");
        assertFalse(game.events.contains("onPlayFinish"));
    }
}
