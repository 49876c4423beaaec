/*
 * Tests for the "ironsource" adapter, which needs only an app key. The preload helper idles at
 * once, so its config comes back with all loads finished and host.events holding their callbacks.
 * show clears the events, shows and idles, so it returns only that show's callbacks. A first
 * preload loads rewarded video, interstitial video and interstitial in that order, and every
 * interstitial-type show reloads both interstitial kinds. Log messages under the IronSource tag
 * show which placement name a show asked for.
 */
package com.ixderia.sgsdk.adsdk;

import com.ironsource.mediationsdk.IronSource;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADSDK;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TGSDKADIronsourceTest {
    private HostRecorder host;
    private ITGADSDK ironsource;

    @Before
    public void setUp() {
        // The adapter reads the advertiser id in an AsyncTask: run it in place.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        host = new HostRecorder();
        ironsource = host.adapter("ironsource", "IronSourceAppKey", "key1");
    }

    private TGSDKADConfig preload(TGAdType type, String scene) {
        TGSDKADConfig config = HostRecorder.config(type, scene);
        ironsource.preload(host.activity, host.sdkAD, config, host);
        HostRecorder.idle();
        return config;
    }

    private List<String> show(TGSDKADConfig config) {
        host.events.clear();
        ironsource.show(host.activity, host.sdkAD, config);
        HostRecorder.idle();
        // Returns the live events list, not a copy, so each result must be checked before the next
        // show clears it.
        return host.events;
    }

    @Test
    public void interstitialTypesShowAndReloadAndOnlyVideoCompletes() {
        TGSDKADConfig video = preload(TGAdType.TGAdType3rdVideo, "video");
        assertEquals(Arrays.asList("onAwardVideoLoaded ironsource", "onInterstitialVideoLoaded ironsource",
                "onInterstitialLoaded ironsource"), host.events);
        // Both interstitial kinds are reloaded after any interstitial-type show, whether the shown
        // ad was video or pop.
        List<String> reloaded = Arrays.asList("onInterstitialVideoLoaded ironsource", "onInterstitialLoaded ironsource");

        List<String> expected = new ArrayList<>(Arrays.asList("onShowSuccess video ironsource",
                "onADComplete video ironsource", "onADClose video ironsource false"));
        // Only the video show adds onADComplete; the pop expectation below has none.
        expected.addAll(reloaded);
        assertTrue(ironsource.couldShow(video));
        assertEquals(expected, show(video));

        // pop is never preloaded, yet it can show, because the interstitial loads that followed
        // the video preload already serve it.
        TGSDKADConfig pop = HostRecorder.config(TGAdType.TGAdType3rdPop, "pop");
        expected = new ArrayList<>(Arrays.asList("onShowSuccess pop ironsource", "onADClose pop ironsource false"));
        expected.addAll(reloaded);
        assertTrue(ironsource.couldShow(pop));
        assertEquals(expected, show(pop));
    }

    @Test
    public void awardShowsRewardAndTheNextLoadsForTheNextShow() {
        TGSDKADConfig award = preload(TGAdType.TGAdType3rdAward, "award");
        assertEquals(Arrays.asList("onAwardVideoLoaded ironsource"), host.events);
        // Two rounds: the award reload at the end of each show readies the next round's ad.
        for (int i = 0; i < 2; i++) {
            assertTrue(ironsource.couldShow(award));
            assertEquals(Arrays.asList("onShowSuccess award ironsource", "onADComplete award ironsource",
                    "onADAward true ironsource", "onADClose award ironsource true",
                    "onAwardVideoLoaded ironsource"), show(award));
        }
    }

    @Test
    public void interstitialTypesPreloadedAfterAnAwardLoadBeforeAndAfterInit() {
        // This award preload is not idled, so the cp preload arrives while init is still pending,
        // and cp must still be ready afterwards.
        ironsource.preload(host.activity, host.sdkAD, HostRecorder.config(TGAdType.TGAdType3rdAward, "award"), host);
        assertTrue(ironsource.couldShow(preload(TGAdType.TGAdType3rdCP, "cp")));

        // A second adapter on the same host: this time the award preload idles fully before the
        // video preload, which covers the case after init.
        ironsource = host.adapter("ironsource", "IronSourceAppKey", "key1");
        preload(TGAdType.TGAdType3rdAward, "award");
        assertTrue(ironsource.couldShow(preload(TGAdType.TGAdType3rdVideo, "video")));
    }

    @Test
    public void sceneInterstitialPlacementNameIsUsedWhenSet() {
        // The scene key is the placement key plus "_" plus the scene, so scene level1 uses
        // "LevelOne" and level2, which has no own key, falls back to "Main".
        host.sdkAD.sgpromo.put("IronSourceInterstitialPlacementName_level1", "LevelOne");
        host.sdkAD.sgpromo.put("IronSourceInterstitialPlacementName", "Main");
        preload(TGAdType.TGAdType3rdPop, "level1");
        show(HostRecorder.config(TGAdType.TGAdType3rdPop, "level1"));
        show(HostRecorder.config(TGAdType.TGAdType3rdCP, "level2"));
        List<String> shows = new ArrayList<>();
        // The IronSource log tag records each showInterstitial call with its placement name, in
        // show order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IronSource")) {
            shows.add(item.msg);
        }
        assertEquals(Arrays.asList("showInterstitial LevelOne", "showInterstitial Main"), shows);
    }

    @Test
    public void failedLoadIsReportedAndNothingShowsUntilReloaded() {
        TGSDKADConfig pop = preload(TGAdType.TGAdType3rdPop, "pop");
        // The failure hits the reload that follows the pop show, so the show still succeeds and
        // onADFetchFailed comes after the close.
        IronSource.failNextLoad();
        assertEquals(Arrays.asList("onShowSuccess pop ironsource", "onADClose pop ironsource false",
                "onADFetchFailed ironsource"), show(pop));
        // After the failed reload no interstitial is ready until something loads again.
        assertFalse(ironsource.couldShow(pop));
        // The adapter's show does nothing when no ad is ready.
        assertEquals(Arrays.asList(), show(pop));
    }
}
