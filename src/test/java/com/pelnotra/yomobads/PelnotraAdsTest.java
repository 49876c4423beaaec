package com.pelnotra.yomobads;

import com.pelnotra.yomobads.ad.PelnotraAdType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PelnotraAdsTest {
    private GameRecorder game;

    @Before
    public void setUp() throws Exception {
        game = new GameRecorder();
    }

    @After
    public void tearDown() {
        game.server.stop();
    }

    @Test
    public void initWithoutActivityThrows() {
        try {
            PelnotraAds.init(null, "app-1");
            fail();
        } catch (NullPointerException e) {
            assertEquals("init activity can't be null", e.getMessage());
        }
    }

    @Test
    public void loadRewardVideoThenFindItInTheCache() throws Exception {
        assertFalse(PelnotraAds.couldShow(PelnotraAdType.REWARDVIDEO));
        PelnotraAds.loadRewardVideo();
        game.await("onLoadSuccess REWARDVIDEO");
        assertTrue(PelnotraAds.couldShow(PelnotraAdType.REWARDVIDEO));
        assertFalse(PelnotraAds.couldShow(PelnotraAdType.NATIVE));
        assertEquals(1, game.server.hits("GET /files/video0.mp4"));

        // The second answer names the same video: its md5 matches the cached file. A load reports
        // success after its video and after its image, once the video is in: the first load may
        // report once more, and this one twice, so the second success after the clear is this load's.
        game.events.clear();
        PelnotraAds.loadRewardVideo();
        GameRecorder.awaitCount(() -> Collections.frequency(game.events, "onLoadSuccess REWARDVIDEO"), 2, "the second load's success");
        assertEquals(2, game.server.hits("POST /adrequest"));
        assertEquals(1, game.server.hits("GET /files/video0.mp4"));
    }

    @Test
    public void loadFailsWithNoAdOrNoServer() throws Exception {
        game.server.noAds = true;
        PelnotraAds.loadRewardVideo();
        game.await("onLoadFailed REWARDVIDEO");

        game.events.clear();
        game.server.stop();
        PelnotraAds.loadIntertitial();
        game.await("onLoadFailed INTERSTITIAL");
        assertFalse(PelnotraAds.couldShow(PelnotraAdType.REWARDVIDEO));
    }
}
