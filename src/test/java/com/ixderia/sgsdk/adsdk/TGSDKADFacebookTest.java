/*
 * Tests the facebook adapter through HostRecorder, with a main placement id and an interstitial
 * one. Rewarded and interstitial video are preloaded, shown and closed, and each reloads after the
 * close. The other tests retry failed loads, add a banner to the activity and close it, and load
 * an ad-flow placement, which checkPrice picks and a show uses up. The loaded helper asserts a
 * single load line and showability before it clears events.
 */
package com.ixderia.sgsdk.adsdk;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADSDK;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TGSDKADFacebookTest {
    private final TGSDKADConfig award = HostRecorder.config(TGAdType.TGAdType3rdAward, "level1");
    private final TGSDKADConfig video = HostRecorder.config(TGAdType.TGAdType3rdVideo, "pause");
    private HostRecorder host;
    private ITGADSDK facebook;

    @Before
    public void setUp() {
        host = new HostRecorder();
        // Both placement ids go into sgpromo as key and value pairs.
        facebook = host.adapter("facebook", "FacebookPlacementId", "fb-main",
                "FacebookInterstitialPlacementId", "fb-inter");
    }

    /**
     * Asserts exactly one load line and then couldShow before clearing events for the show.
     */
    private void loaded(TGSDKADConfig config, String event) {
        facebook.preload(host.activity, host.sdkAD, config, host);
        HostRecorder.idle();
        assertEquals(Collections.singletonList(event), host.events);
        assertTrue(facebook.couldShow(config));
        host.events.clear();
    }

    @Test
    public void rewardedVideoShowsToCloseWithRewardAndReloads() {
        assertTrue(facebook.checkParams(host.sdkAD));
        loaded(award, "onAwardVideoLoaded facebook");

        facebook.show(host.activity, host.sdkAD, award);
        HostRecorder.idle();
        // Completion comes before the award line, and the close carries true.
        assertEquals(Arrays.asList("onShowSuccess level1 facebook", "onADComplete level1 facebook",
                "onADAward true facebook", "onADClose level1 facebook true",
                "onAwardVideoLoaded facebook"), host.events);
    }

    @Test
    public void interstitialShowsToCloseWithoutRewardAndReloads() {
        loaded(video, "onInterstitialVideoLoaded facebook");

        facebook.show(host.activity, host.sdkAD, video);
        HostRecorder.idle();
        // The interstitial path has no award line and closes with false.
        assertEquals(Arrays.asList("onShowSuccess pause facebook", "onADComplete pause facebook",
                "onADClose pause facebook false", "onInterstitialVideoLoaded facebook"), host.events);
    }

    @Test
    public void showWithNothingLoadedFails() {
        // Nothing was preloaded in this fresh setup.
        assertFalse(facebook.couldShow(award));
        facebook.show(host.activity, host.sdkAD, award);
        facebook.show(host.activity, host.sdkAD, video);
        HostRecorder.idle();
        assertEquals(Arrays.asList("onShowFailed level1 facebook", "onShowFailed pause facebook"),
                host.events);
    }

    @Test
    public void failedLoadIsReportedThenRetried() {
        // Only the first load of each preload fails; the adapter retries, so each type shows a
        // fetch failure followed by its loaded line.
        AdSettings.failNextLoad();
        facebook.preload(host.activity, host.sdkAD, award, host);
        HostRecorder.idle();
        AdSettings.failNextLoad();
        facebook.preload(host.activity, host.sdkAD, video, host);
        HostRecorder.idle();
        assertEquals(Arrays.asList("onADFetchFailed facebook", "onAwardVideoLoaded facebook",
                "onADFetchFailed facebook", "onInterstitialVideoLoaded facebook"), host.events);
    }

    @Test
    public void bannerGoesIntoTheActivityAndCloses() {
        TGSDKADConfig banner = HostRecorder.config(TGAdType.TGAdType3rdBanner, "bottom");
        facebook.preload(host.activity, host.sdkAD, banner, host);
        // No idle before this check: a banner is showable right after preload.
        assertTrue(facebook.couldShow(banner));

        facebook.show(host.activity, host.sdkAD, banner);
        HostRecorder.idle();
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        // The AdView is added as the content frame's last child.
        assertTrue(last instanceof AdView);
        assertEquals(Collections.singletonList("onShowSuccess bottom facebook"), host.events);

        // A refresh comes due after the close is posted: its reload finds no banner.
        facebook.closeBanner();
        // The close was queued first, so the refresh finds no banner and the close line is the
        // only new entry.
        HostRecorder.refreshBanner("facebookRefresh", banner.bannerInterval);
        assertEquals(Arrays.asList("onShowSuccess bottom facebook", "onADClose bottom facebook false"),
                host.events);
    }

    @Test
    public void flowPlacementIsLoadedPickedAndShown() {
        TGSDKADFlow flow = new TGSDKADFlow();
        // A single award placement in this network's flow.
        flow.adflow.put("facebook", Collections.singletonList(
                new TGSDKADFlow.AdFlow(TGAdType.TGAdType3rdAward, "fb-flow")));
        host.sdkAD.adflow = flow;
        facebook.preload(host.activity, host.sdkAD, award, host);
        HostRecorder.idle();
        // Both the regular award placement and the flow placement report loaded, giving two
        // identical lines.
        assertEquals(Arrays.asList("onAwardVideoLoaded facebook", "onAwardVideoLoaded facebook"), host.events);

        // checkPrice picks the loaded flow placement.
        assertEquals("fb-flow", facebook.checkPrice(award).placement);
        facebook.show(host.activity, host.sdkAD, award);
        HostRecorder.idle();
        // The impression log names the flow placement, which shows it was the one used for the
        // show.
        assertTrue(ShadowLog.getLogsForTag("TGSDK").stream().anyMatch(log -> log.msg.equals("Facebook onLoggingImpression: fb-flow")));
        // Once shown, the flow placement has no loaded ad left, so checkPrice gives null.
        assertNull(facebook.checkPrice(award));
    }
}
