/*
 * Tests the adcolony adapter end to end through HostRecorder. Each test builds an adapter with an
 * app id and three zone ids, preloads, shows and compares the recorded callback lines. A single
 * preload loads all three zones, whatever type it is given, and each zone reloads on its own after
 * its ad closes.
 */
package com.ixderia.sgsdk.adsdk;

import com.adcolony.sdk.AdColony;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADSDK;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TGSDKADAdcolonyTest {
    private final TGSDKADConfig pop = HostRecorder.config(TGAdType.TGAdType3rdPop, "menu");
    private final TGSDKADConfig cp = HostRecorder.config(TGAdType.TGAdType3rdCP, "shop");
    private final TGSDKADConfig video = HostRecorder.config(TGAdType.TGAdType3rdVideo, "pause");
    private final TGSDKADConfig award = HostRecorder.config(TGAdType.TGAdType3rdAward, "level1");
    private HostRecorder host;
    private ITGADSDK adcolony;

    @Before
    public void setUp() {
        // Marks zone-award as rewarded before the adapter is built; the award test's close carries
        // true because of it.
        AdColony.setZoneRewarded("zone-award");
        host = new HostRecorder();
        // The incentivized zone serves award, the interstitial zone serves pop and cp, and the
        // video zone serves video, as the tests below show.
        adcolony = host.adapter("adcolony", "AdcolonyAppId", "app-1",
                "AdcolonyIncentivizedZoneId", "zone-award", "AdcolonyInterstitialZoneId", "zone-inter",
                "AdcolonyVideoZoneId", "zone-video");
    }

    /** One preload requests all three zones; each fill reports its own loaded callback. */
    private void preloadAll() {
        // Only the award config is passed, yet all three zones load, reporting in interstitial,
        // video, award order.
        adcolony.preload(host.activity, host.sdkAD, award, host);
        HostRecorder.idle();
        assertEquals(Arrays.asList("onInterstitialLoaded adcolony", "onInterstitialVideoLoaded adcolony",
                "onAwardVideoLoaded adcolony"), host.events);
        // Cleared so each show's expectations start from an empty list.
        host.events.clear();
    }

    private void showAndExpect(TGSDKADConfig config, String... events) {
        adcolony.show(host.activity, host.sdkAD, config);
        // idle runs the posted show callbacks and the zone's reload before events is read.
        HostRecorder.idle();
        assertEquals(Arrays.asList(events), host.events);
    }

    @Test
    public void interstitialZoneServesPopAndCpAndReloads() {
        assertTrue(adcolony.checkParams(host.sdkAD));
        preloadAll();
        assertTrue(adcolony.couldShow(pop));
        assertTrue(adcolony.couldShow(cp));

        // cp closes with false and then only the interstitial zone reloads, the zone pop shares.
        showAndExpect(cp, "onShowSuccess shop adcolony", "onADClose shop adcolony false",
                "onInterstitialLoaded adcolony");
    }

    @Test
    public void videoZoneCompletesWithoutReward() {
        preloadAll();
        assertTrue(adcolony.couldShow(video));

        // The video zone adds onADComplete before the close and still gives no reward.
        showAndExpect(video, "onShowSuccess pause adcolony", "onADComplete pause adcolony",
                "onADClose pause adcolony false", "onInterstitialVideoLoaded adcolony");
    }

    @Test
    public void incentivizedZoneGivesItsReward() {
        preloadAll();
        assertTrue(adcolony.couldShow(award));

        // For this adapter the award line comes before completion, and the close carries true.
        showAndExpect(award, "onShowSuccess level1 adcolony", "onADAward true adcolony",
                "onADComplete level1 adcolony", "onADClose level1 adcolony true",
                "onAwardVideoLoaded adcolony");
    }

    @Test
    public void showWithNothingLoadedFails() {
        // Nothing was preloaded, so show fails with a single onShowFailed line.
        assertFalse(adcolony.couldShow(award));
        showAndExpect(award, "onShowFailed level1 adcolony");
    }

    @Test
    public void unfilledRequestIsReportedAndOnlyThatZoneStaysEmpty() {
        // Only the first request of the preload fails, which is the interstitial zone; the video
        // and award zones still load.
        AdColony.failNextLoad();
        adcolony.preload(host.activity, host.sdkAD, award, host);
        HostRecorder.idle();
        assertEquals(Arrays.asList("onADFetchFailed adcolony", "onInterstitialVideoLoaded adcolony",
                "onAwardVideoLoaded adcolony"), host.events);
        // pop needs the interstitial zone that failed, while award has its own loaded zone.
        assertFalse(adcolony.couldShow(pop));
        assertTrue(adcolony.couldShow(award));
    }
}
