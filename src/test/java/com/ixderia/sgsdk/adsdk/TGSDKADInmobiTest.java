/*
 * Robolectric tests for the "inmobi" adapter that host.adapter builds. Each test drives it through
 * preload, couldShow, show, reloadAd and closeBanner and compares the callbacks HostRecorder
 * gathers in host.events. setUp makes a fresh HostRecorder and adapter for every test, so no
 * loaded ad or queued load carries over between tests. Full-screen loads run one at a time in a
 * queue, so a later preload waits for the earlier load to finish. The tests call
 * HostRecorder.idle() before each check on events so that pending load and show callbacks have
 * been delivered.
 */
package com.ixderia.sgsdk.adsdk;

import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADSDK;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGBannerType;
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
public class TGSDKADInmobiTest {
    private HostRecorder host;
    private ITGADSDK inmobi;

    @Before
    public void setUp() {
        host = new HostRecorder();
        // The arguments after the network name are sgpromo key/value pairs: the account id, then
        // one placement id each for interstitial, interstitial video, reward and banner.
        inmobi = host.adapter("inmobi", "InmobiAccountId", "acc1", "InmobiInterstitialPlacementId", "11",
                "InmobiVideoPlacementId", "12", "InmobiRewardPlacementId", "13", "InmobiBannerPlacementId", "14");
    }

    /**
     * Does not idle, so the caller decides when the queued load may complete and can stack several
     * preloads first.
     */
    private TGSDKADConfig preload(TGAdType type, String scene) {
        TGSDKADConfig config = HostRecorder.config(type, scene);
        inmobi.preload(host.activity, host.sdkAD, config, host);
        return config;
    }

    @Test
    public void fullScreenAdsLoadInTurnThenShowAndReload() {
        // Four preloads give only three loaded events, because cp and pop are both interstitials
        // and share one onInterstitialLoaded.
        TGSDKADConfig cp = preload(TGAdType.TGAdType3rdCP, "cp");
        TGSDKADConfig pop = preload(TGAdType.TGAdType3rdPop, "pop");
        TGSDKADConfig video = preload(TGAdType.TGAdType3rdVideo, "video");
        TGSDKADConfig award = preload(TGAdType.TGAdType3rdAward, "award");

        HostRecorder.idle();
        assertEquals(Arrays.asList("onInterstitialLoaded inmobi", "onInterstitialVideoLoaded inmobi",
                "onAwardVideoLoaded inmobi"), host.events);

        // Each row is what one show yields: success, a completion for video and award, a reward
        // for award only, the close (true only after a reward), then the reload of the same kind
        // of ad.
        String[][] expected = {
                {"onShowSuccess cp inmobi", "onADClose cp inmobi false", "onInterstitialLoaded inmobi"},
                {"onShowSuccess pop inmobi", "onADClose pop inmobi false", "onInterstitialLoaded inmobi"},
                {"onShowSuccess video inmobi", "onADComplete video inmobi", "onADClose video inmobi false",
                        "onInterstitialVideoLoaded inmobi"},
                {"onShowSuccess award inmobi", "onADComplete award inmobi", "onADAward true inmobi",
                        "onADClose award inmobi true", "onAwardVideoLoaded inmobi"}};
        TGSDKADConfig[] configs = {cp, pop, video, award};
        for (int i = 0; i < configs.length; i++) {
            host.events.clear();
            // couldShow turns false right after show, before idle, so the shown ad cannot be shown
            // again while its reload is still pending.
            assertTrue(inmobi.couldShow(configs[i]));
            inmobi.show(host.activity, host.sdkAD, configs[i]);
            assertFalse(inmobi.couldShow(configs[i]));
            HostRecorder.idle();
            assertEquals(Arrays.asList(expected[i]), host.events);
        }
    }

    @Test
    public void aFailedLoadIsReportedTheQueueGoesOnAndReloadRetriesIt() {
        TGSDKADConfig cp = HostRecorder.config(TGAdType.TGAdType3rdCP, "cp");
        // cp was never preloaded, so this show has no ad and reports onShowFailed with its scene.
        inmobi.show(host.activity, host.sdkAD, cp);
        // Only the next load fails, and the first load started afterwards is the award's, so the
        // award fails and the video load after it succeeds.
        InMobiSdk.failNextLoad();
        TGSDKADConfig award = preload(TGAdType.TGAdType3rdAward, "award");
        TGSDKADConfig video = preload(TGAdType.TGAdType3rdVideo, "video");
        // The award load is still pending, so the video waits in the queue until the award fails.
        HostRecorder.idle();
        assertFalse(inmobi.couldShow(award));
        assertTrue(inmobi.couldShow(video));
        // The failed award cannot show and reports onShowFailed; reloadAd then retries its load,
        // which succeeds because only one load was set to fail.
        inmobi.show(host.activity, host.sdkAD, award);
        HostRecorder.idle();
        inmobi.reloadAd(host.activity, host.sdkAD);
        HostRecorder.idle();
        assertTrue(inmobi.couldShow(award));
        assertEquals(Arrays.asList("onShowFailed cp inmobi", "onADFetchFailed inmobi",
                "onInterstitialVideoLoaded inmobi", "onShowFailed award inmobi",
                "onAwardVideoLoaded inmobi"), host.events);
    }

    @Test
    public void preloadAfterABannerOrAFinishedLoadStartsItsLoad() {
        // The banner preload does not hold the queue: the cp load starts at once, and no loaded
        // event is reported for the banner.
        preload(TGAdType.TGAdType3rdBanner, "banner");
        TGSDKADConfig cp = preload(TGAdType.TGAdType3rdCP, "cp");
        HostRecorder.idle();
        // cp's load has already finished here, so the award preload starts its own load instead of
        // waiting behind it.
        TGSDKADConfig award = preload(TGAdType.TGAdType3rdAward, "award");
        HostRecorder.idle();
        assertTrue(inmobi.couldShow(cp));
        assertTrue(inmobi.couldShow(award));
        assertEquals(Arrays.asList("onInterstitialLoaded inmobi", "onAwardVideoLoaded inmobi"), host.events);
    }

    @Test
    public void bannerIsSizedPerTypeSetOnTheHostAndClosedOnce() {
        TGSDKADConfig banner = preload(TGAdType.TGAdType3rdBanner, "banner");
        TGBannerType[] types = {TGBannerType.TGBannerNormal, TGBannerType.TGBannerLarge,
                TGBannerType.TGBannerMediumRectangle};
        // The expected width and height for each banner type in the same order, for example
        // TGBannerLarge gives 320 by 100, read back as the view's minimum size.
        int[][] sizes = {{320, 50}, {320, 100}, {300, 250}};
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        for (int i = 0; i < types.length; i++) {
            host.events.clear();
            // The same config is reused, and only its bannerType changes the size of the next
            // show.
            banner.bannerType = types[i];
            assertTrue(inmobi.couldShow(banner));
            inmobi.show(host.activity, host.sdkAD, banner);
            HostRecorder.idle();
            // The banner is added to the activity's content frame, so its last child is the banner
            // just shown.
            View view = content.getChildAt(content.getChildCount() - 1);
            assertTrue(view instanceof InMobiBanner);
            assertEquals(sizes[i][0], view.getMinimumWidth());
            assertEquals(sizes[i][1], view.getMinimumHeight());
            // closeBanner is called twice, but only one onADClose is expected, so a second close
            // after the banner is gone must report nothing.
            inmobi.closeBanner();
            inmobi.closeBanner();
            assertEquals(Arrays.asList("onShowSuccess banner inmobi", "onADClose banner inmobi false"), host.events);
        }
    }
}
