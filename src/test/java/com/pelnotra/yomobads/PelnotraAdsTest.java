/*
 * Robolectric tests of the load path and request building against the local AdServer. They cover a
 * null activity at init, and a reward-video load that downloads the video. A reload must reuse the
 * cached file when its md5 matches. They also check the device fields sent on an unlisted mobile
 * subtype, and load failures with no ads, no video creative or no server. Each test uses a new
 * GameRecorder and stops its server afterwards.
 */
package com.pelnotra.yomobads;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.pelnotra.yomobads.ad.AdRequestBuilder;
import com.pelnotra.yomobads.ad.AdRequestConfig;
import com.pelnotra.yomobads.ad.PelnotraAdType;
import com.pelnotra.yomobads.reward.AdManager;
import com.pelnotra.yomobads.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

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
            // Only a NullPointerException with exactly this message passes; any other exception
            // propagates and fails the test.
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
        // The server counts hits by method and path, so this counts GET downloads alone.
        assertEquals(1, game.server.hits("GET /files/video0.mp4"));

        // The second answer names the same video: its md5 matches the cached file, so the video is
        // in before the image. The load reports its success once, for the video.
        game.events.clear();
        PelnotraAds.loadRewardVideo();
        game.await("onLoadSuccess REWARDVIDEO");
        // Two POSTs show that the second load asked the server again, while the single video GET
        // shows the file came from the cache.
        assertEquals(2, game.server.hits("POST /adrequest"));
        assertEquals(1, game.server.hits("GET /files/video0.mp4"));
        // The image is awaited on its own, since success was already reported for the video. The
        // extra idle then runs whatever its arrival posted, so a second success would be counted
        // below.
        GameRecorder.awaitCount(() -> imageIn() ? 1 : 0, 1, "the second load's image");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, Collections.frequency(game.events, "onLoadSuccess REWARDVIDEO"));
    }

    /** Whether the current reward video's image is in, as its end screen shows it. */
    private static boolean imageIn() {
        ImageView image = (ImageView) ResourceUtils.findView(AdManager.getInstance().getCurrentAd().createView(1, 2), "imgPelnotraBg");
        // Relies on the view always holding a BitmapDrawable, whose bitmap stays null until the
        // image is in.
        return ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
    }

    @Test
    public void requestOnAnUnlistedMobileSubtypeKeepsItsDeviceFields() throws Exception {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, true, NetworkInfo.State.CONNECTED);
        // The subtype is set again with a name so the SDK reads it from this NetworkInfo.
        info.setSubtype(TelephonyManager.NETWORK_TYPE_NR, "NR");
        shadowOf((ConnectivityManager) game.activity.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(info);
        JSONObject device = AdRequestBuilder.buildRequest(new AdRequestConfig(PelnotraAdType.REWARDVIDEO)).getJSONObject("device");
        // Both the request's device object and buildClientInfo must report conntype 6 for this
        // subtype, and the other device fields must still be filled.
        assertEquals(6, device.getInt("conntype"));
        assertTrue(device.has("screen_width") && device.has("ua") && device.has("routessid"));
        assertEquals(6, AdRequestBuilder.buildClientInfo().getInt("conntype"));
    }

    @Test
    public void loadFailsWithNoAdOrNoServer() throws Exception {
        // The three failure causes run in order in one test, with events cleared between them so
        // each await matches only its own failure.
        game.server.noAds = true;
        PelnotraAds.loadRewardVideo();
        game.await("onLoadFailed REWARDVIDEO");

        game.events.clear();
        game.server.noAds = false;
        game.server.noVideo = true;
        PelnotraAds.loadRewardVideo();
        game.await("onLoadFailed REWARDVIDEO");

        game.events.clear();
        // With the server stopped the request cannot connect, and the interstitial load must still
        // report failure.
        game.server.stop();
        PelnotraAds.loadIntertitial();
        game.await("onLoadFailed INTERSTITIAL");
        // No load in this test succeeded, so no reward video may be ready.
        assertFalse(PelnotraAds.couldShow(PelnotraAdType.REWARDVIDEO));
    }
}
