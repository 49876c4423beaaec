/*
 * Tests the chartboost adapter through HostRecorder. One interstitial cache serves pop, cp and
 * video, while the rewarded video has a cache of its own. Each test preloads through a helper that
 * checks and clears the load lines, then shows and compares the recorded callbacks, including the
 * recache after a close.
 */
package com.ixderia.sgsdk.adsdk;

import com.chartboost.sdk.Chartboost;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADSDK;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TGSDKADChartboostTest {
    private final TGSDKADConfig pop = HostRecorder.config(TGAdType.TGAdType3rdPop, "menu");
    private final TGSDKADConfig award = HostRecorder.config(TGAdType.TGAdType3rdAward, "level1");
    private HostRecorder host;
    private ITGADSDK chartboost;

    @Before
    public void setUp() {
        host = new HostRecorder();
        // Only an app id and a signature; there are no per-type ids.
        chartboost = host.adapter("chartboost", "ChartboostAppId", "cb-app",
                "ChartboostAppSignature", "cb-sig");
    }

    /**
     * Checks the exact load lines, then clears them so a show's lines are compared on their own.
     */
    private void preload(TGSDKADConfig config, String... events) {
        chartboost.preload(host.activity, host.sdkAD, config, host);
        HostRecorder.idle();
        assertEquals(Arrays.asList(events), host.events);
        host.events.clear();
    }

    @Test
    public void oneInterstitialServesPopCpAndVideo() {
        assertTrue(chartboost.checkParams(host.sdkAD));
        // A pop preload reports both the interstitial and the interstitial-video callback, since
        // both come from the same cache.
        preload(pop, "onInterstitialLoaded chartboost", "onInterstitialVideoLoaded chartboost");
        assertTrue(chartboost.couldShow(HostRecorder.config(TGAdType.TGAdType3rdCP, "shop")));
        assertTrue(chartboost.couldShow(HostRecorder.config(TGAdType.TGAdType3rdVideo, "pause")));
        // The rewarded cache is separate and was not loaded.
        assertFalse(chartboost.couldShow(award));

        chartboost.show(host.activity, host.sdkAD, pop);
        HostRecorder.idle();
        // Close carries false, then the shared cache refills and both loaded callbacks are
        // reported again.
        assertEquals(Arrays.asList("onShowSuccess menu chartboost", "onADComplete menu chartboost",
                "onADClose menu chartboost false", "onInterstitialLoaded chartboost",
                "onInterstitialVideoLoaded chartboost"), host.events);
    }

    @Test
    public void rewardedVideoCompletesWithRewardAndRecaches() {
        preload(award, "onAwardVideoLoaded chartboost");
        assertTrue(chartboost.couldShow(award));

        chartboost.show(host.activity, host.sdkAD, award);
        HostRecorder.idle();
        // For this adapter onADComplete comes before onADAward, and the close carries true.
        assertEquals(Arrays.asList("onShowSuccess level1 chartboost", "onADComplete level1 chartboost",
                "onADAward true chartboost", "onADClose level1 chartboost true",
                "onAwardVideoLoaded chartboost"), host.events);
    }

    @Test
    public void rewardedShowWithOnlyAnInterstitialCachedFails() {
        preload(pop, "onInterstitialLoaded chartboost", "onInterstitialVideoLoaded chartboost");
        // No idle: show reports the failure synchronously.
        chartboost.show(host.activity, host.sdkAD, award);
        assertEquals(Collections.singletonList("onShowFailed level1 chartboost"), host.events);
    }

    @Test
    public void failedCacheIsReported() {
        Chartboost.failNextLoad();
        // A failed cache gives only onADFetchFailed, and nothing becomes showable.
        preload(award, "onADFetchFailed chartboost");
        assertFalse(chartboost.couldShow(award));
    }
}
