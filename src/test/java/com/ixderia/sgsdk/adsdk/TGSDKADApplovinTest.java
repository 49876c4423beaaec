/*
 * Tests the applovin adapter through HostRecorder. Each ad type is preloaded on its own config,
 * shown, and checked line by line, including the reload that follows a close. It also covers
 * failed loads and shows with nothing loaded. The banner tests check that a banner is placed in
 * the activity's content view and refreshed on the applovinRefresh thread. Ad-flow placements are
 * picked by the database's show count through checkPrice.
 */
package com.ixderia.sgsdk.adsdk;

import android.view.ViewGroup;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinSdk;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADSDK;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADFlow;
import com.ixderia.sgsdk.tgsdklib.database.TGDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TGSDKADApplovinTest {
    /**
     * JUnit makes a new instance per test method, so each test gets a fresh recorder, adapter and
     * empty events.
     */
    private final HostRecorder host = new HostRecorder();
    private final ITGADSDK applovin = host.adapter("applovin", "ApplovinSDKKey", "key",
            "ApplovinInterstitialZoneID", "inter", "ApplovinVideoZoneID", "video",
            "ApplovinRewardZoneID", "reward");

    /**
     * Preloads one type and idles so its load line is recorded; the config is returned for
     * couldShow and show.
     */
    private TGSDKADConfig preload(TGAdType type, String scene) {
        TGSDKADConfig config = HostRecorder.config(type, scene);
        applovin.preload(host.activity, host.sdkAD, config, host);
        HostRecorder.idle();
        return config;
    }

    private void show(TGSDKADConfig config) {
        applovin.show(host.activity, host.sdkAD, config);
        HostRecorder.idle();
    }

    @Test
    public void interstitialLoadsShowsAndLoadsTheNextAfterClose() {
        TGSDKADConfig cp = preload(TGAdType.TGAdType3rdCP, "cp");
        assertTrue(applovin.couldShow(cp));
        show(cp);
        // The load line stays in events; the second onInterstitialLoaded is the reload after the
        // close.
        assertEquals(Arrays.asList("onInterstitialLoaded applovin", "onShowSuccess cp applovin",
                "onADComplete cp applovin", "onADClose cp applovin false",
                "onInterstitialLoaded applovin"), host.events);
    }

    @Test
    public void videoLoadsShowsCompletesAndLoadsTheNextAfterClose() {
        TGSDKADConfig video = preload(TGAdType.TGAdType3rdVideo, "v");
        assertTrue(applovin.couldShow(video));
        show(video);
        assertEquals(Arrays.asList("onInterstitialVideoLoaded applovin", "onShowSuccess v applovin",
                "onADComplete v applovin", "onADClose v applovin false",
                "onInterstitialVideoLoaded applovin"), host.events);
    }

    @Test
    public void rewardedShowsCompletesAndClosesWithReward() {
        TGSDKADConfig award = preload(TGAdType.TGAdType3rdAward, "r");
        // An award preload loads only the reward zone.
        assertEquals(Arrays.asList("onAwardVideoLoaded applovin"), host.events);
        assertTrue(applovin.couldShow(award));
        // Cleared so the show's lines are compared on their own.
        host.events.clear();
        show(award);
        assertEquals(Arrays.asList("onShowSuccess r applovin", "onADComplete r applovin",
                "onADClose r applovin true", "onAwardVideoLoaded applovin"), host.events);
    }

    @Test
    public void showWithNothingLoadedFails() {
        for (TGAdType type : new TGAdType[]{TGAdType.TGAdType3rdCP, TGAdType.TGAdType3rdVideo,
                TGAdType.TGAdType3rdAward}) {
            // Each type fails on its own, giving one onShowFailed line with scene n per type.
            show(HostRecorder.config(type, "n"));
        }
        assertEquals(Arrays.asList("onShowFailed n applovin", "onShowFailed n applovin",
                "onShowFailed n applovin"), host.events);
    }

    @Test
    public void failedLoadReportsFetchFailed() {
        for (TGAdType type : new TGAdType[]{TGAdType.TGAdType3rdCP, TGAdType.TGAdType3rdVideo,
                TGAdType.TGAdType3rdAward}) {
            // Set before every preload, because it covers only the next load.
            AppLovinSdk.failNextLoad();
            // A failed load leaves nothing to show for that type.
            assertFalse(applovin.couldShow(preload(type, "f")));
        }
        assertEquals(Arrays.asList("onADFetchFailed applovin", "onADFetchFailed applovin",
                "onADFetchFailed applovin"), host.events);
    }

    @Test
    public void bannerGoesIntoTheContentRefreshesAndCloses() {
        TGSDKADConfig banner = preload(TGAdType.TGAdType3rdBanner, "b");
        assertTrue(applovin.couldShow(banner));
        show(banner);
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        // The banner view is added as the last child of the content frame.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AppLovinAdView);
        // A banner that is on screen can't be shown again until it is closed.
        assertFalse(applovin.couldShow(banner));
        // An interstitial shown and closed meanwhile leaves the banner's refresh its activity.
        show(preload(TGAdType.TGAdType3rdCP, "cp"));
        // The interstitial's lines are dropped, so only refresh and close results remain.
        host.events.clear();
        // bannerInterval seconds pass; the refresh thread reloads the banner and shows it again,
        // adding one onShowSuccess.
        HostRecorder.refreshBanner("applovinRefresh", banner.bannerInterval);
        assertEquals(Arrays.asList("onShowSuccess b applovin"), host.events);
        // The next refresh comes due after the close is posted: it brings no banner back.
        applovin.closeBanner();
        // The close was queued on the main looper before this refresh's posts, so it is reported
        // once and no new show line appears.
        HostRecorder.refreshBanner("applovinRefresh", banner.bannerInterval);
        assertEquals(Arrays.asList("onShowSuccess b applovin", "onADClose b applovin false"),
                host.events);
        // After the close, the banner can be shown again.
        assertTrue(applovin.couldShow(banner));
    }

    @Test
    public void flowPlacementAtTheShowCountIsPickedAndShown() {
        // Keeps the show count that flow placements are indexed by; it is raised once before the
        // list is built.
        TGDatabaseHelper shows = TGDatabaseHelper.getInstance();
        shows.addShowADTimes();
        List<TGSDKADFlow.AdFlow> flows = new ArrayList<>();
        // Adds one placement for each count from 0 to the current count, so the last one is
        // current; a count of 1 gives zone0 and zone1, and zone1 is current.
        for (int i = 0; i <= shows.getShowADTimes(); i++) {
            flows.add(new TGSDKADFlow.AdFlow(TGAdType.TGAdType3rdAward, "zone" + i));
        }
        TGSDKADFlow.AdFlow current = flows.get(shows.getShowADTimes());
        host.sdkAD.adflow = new TGSDKADFlow();
        // Flows are keyed by the adapter's network name.
        host.sdkAD.adflow.adflow.put("applovin", flows);

        // The preload may load both the reward zone and the flow placement, so only the presence
        // of the loaded line is checked.
        TGSDKADConfig award = preload(TGAdType.TGAdType3rdAward, "p");
        assertTrue(host.events.contains("onAwardVideoLoaded applovin"));
        // checkPrice gives the flow entry for the current show count once its ad has loaded.
        assertSame(current, applovin.checkPrice(award));
        host.events.clear();
        // Not idled yet, so the checks below run before the show's posted callbacks.
        applovin.show(host.activity, host.sdkAD, award);
        // The placement's ad was used up; the reward zone's is still there.
        assertNull(applovin.checkPrice(award));
        // The reward zone's own ad still makes the award showable.
        assertTrue(applovin.couldShow(award));
        HostRecorder.idle();
        assertEquals(Arrays.asList("onShowSuccess p applovin", "onADComplete p applovin",
                "onADClose p applovin true", "onAwardVideoLoaded applovin"), host.events);
        // The close reloaded the placement, so the same entry is picked again at the same count.
        assertSame(current, applovin.checkPrice(award));
        shows.addShowADTimes();
        // The count now points past the last entry, so no placement matches.
        assertNull(applovin.checkPrice(award));
    }
}
