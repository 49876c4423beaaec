/*
 * Tests for the "unityads" adapter, set up with a game id and the "video" default and
 * "rewardedVideo" reward zones. preload does not idle. The tests ask couldShow or checkPrice
 * before idling, and while a load is pending those answer false or null. The adapter is itself the
 * IUnityAdsListener, so a test can call its listener methods directly. Ad flows in
 * host.sdkAD.adflow pick, by the show count in TGDatabaseHelper, the placement that the next load
 * and show use, and each show's placement can be read back from the UnityAds log tag.
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGADSDK;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADFlow;
import com.ixderia.sgsdk.tgsdklib.database.TGDatabaseHelper;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TGSDKADUnityadsTest {
    private HostRecorder host;
    private ITGADSDK unity;

    @Before
    public void setUp() {
        host = new HostRecorder();
        unity = host.adapter("unityads", "UnityadsGameId", "game1", "UnityadsDefaultZone", "video",
                "UnityadsRewardZone", "rewardedVideo");
    }

    private TGSDKADConfig preload(TGAdType type, String scene) {
        TGSDKADConfig config = HostRecorder.config(type, scene);
        unity.preload(host.activity, host.sdkAD, config, host);
        return config;
    }

    private List<String> show(TGSDKADConfig config) {
        host.events.clear();
        unity.show(host.activity, host.sdkAD, config);
        HostRecorder.idle();
        return host.events;
    }

    /**
     * The last message under the UnityAds tag names the most recent show's placement, as "show
     * <placement>".
     */
    private String lastShownPlacement() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityAds");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void videoAndAwardLoadWhenFirstAskedThenShowAndReload() {
        TGSDKADConfig video = preload(TGAdType.TGAdType3rdVideo, "video");
        TGSDKADConfig award = preload(TGAdType.TGAdType3rdAward, "award");
        HostRecorder.idle();
        // Both first answers are false while the loads are pending, and only after the second idle
        // are both loaded callbacks in the events.
        assertFalse(unity.couldShow(video));
        assertFalse(unity.couldShow(award));
        HostRecorder.idle();
        assertEquals(Arrays.asList("onInterstitialVideoLoaded unityads", "onAwardVideoLoaded unityads"), host.events);

        assertTrue(unity.couldShow(video));
        assertEquals(Arrays.asList("onShowSuccess video unityads", "onADComplete video unityads",
                "onADClose video unityads false", "onInterstitialVideoLoaded unityads"), show(video));
        assertTrue(unity.couldShow(award));
        // Unlike video, the award reports onADAward before onADComplete, and its close carries
        // true.
        assertEquals(Arrays.asList("onShowSuccess award unityads", "onADAward true unityads",
                "onADComplete award unityads", "onADClose award unityads true", "onAwardVideoLoaded unityads"),
                show(award));
    }

    @Test
    public void skippedAdGivesSkipAndNoReward() {
        TGSDKADConfig award = preload(TGAdType.TGAdType3rdAward, "award");
        // couldShow is called only to start the award load; its answer is ignored.
        unity.couldShow(award);
        HostRecorder.idle();
        show(award);
        // Drops the events of the SDK's own show, so only the start and skipped finish below
        // count: start gives onShowSuccess, and SKIPPED gives onADSkip, no reward and a false
        // close.
        host.events.clear();
        // The player's skip, which the stand-in SDK never makes, told as the SDK tells it.
        ((IUnityAdsListener) unity).onUnityAdsStart("rewardedVideo");
        ((IUnityAdsListener) unity).onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
        assertEquals(Arrays.asList("onShowSuccess award unityads", "onADSkip unityads",
                "onADAward false unityads", "onADClose award unityads false"), host.events);
    }

    @Test
    public void failedInitIsReportedAndShowFails() {
        UnityAds.failNextLoad();
        TGSDKADConfig award = preload(TGAdType.TGAdType3rdAward, "award");
        HostRecorder.idle();
        // A failed init reports onShowFailed with a null scene, then onADFetchFailed, with no show
        // having been asked for.
        assertEquals(Arrays.asList("onShowFailed null unityads", "onADFetchFailed unityads"), host.events);
        assertFalse(unity.couldShow(award));
        // Showing with no ready ad reports onShowFailed with the config's scene.
        assertEquals(Arrays.asList("onShowFailed award unityads"), show(award));
    }

    @Test
    public void awardFlowPlacementLoadsAndRewardsAsAward() {
        host.sdkAD.adflow = new TGSDKADFlow();
        int times = TGDatabaseHelper.getInstance().getShowADTimes();
        // The array is one longer than the current show count, so index times holds the award flow
        // "flowR" and every earlier slot stays null.
        TGSDKADFlow.AdFlow[] flows = new TGSDKADFlow.AdFlow[times + 1];
        flows[times] = new TGSDKADFlow.AdFlow(TGAdType.TGAdType3rdAward, "flowR");
        host.sdkAD.adflow.adflow.put("unityads", Arrays.asList(flows));
        TGSDKADConfig award = preload(TGAdType.TGAdType3rdAward, "award");
        // checkPrice is null while the flow's placement loads; after idle it returns that very
        // AdFlow.
        assertNull(unity.checkPrice(award));
        HostRecorder.idle();
        assertEquals(Arrays.asList("onAwardVideoLoaded unityads"), host.events);
        assertEquals(flows[times], unity.checkPrice(award));
        assertEquals(Arrays.asList("onShowSuccess award unityads", "onADAward true unityads",
                "onADComplete award unityads", "onADClose award unityads true", "onAwardVideoLoaded unityads"),
                show(award));
        // The show used the flow's placement "flowR", not the reward zone "rewardedVideo".
        assertEquals("show flowR", lastShownPlacement());
    }

    @Test
    public void flowPlacementAtTheHostsShowCountIsPricedAndShown() {
        host.sdkAD.adflow = new TGSDKADFlow();
        int times = TGDatabaseHelper.getInstance().getShowADTimes();
        // Two flow entries sit at the current show count and the one after. If times is 0, round 0
        // uses flows[0] "flowA", addShowADTimes raises the count to 1, and round 1 uses flows[1]
        // "flowB".
        TGSDKADFlow.AdFlow[] flows = new TGSDKADFlow.AdFlow[times + 2];
        flows[times] = new TGSDKADFlow.AdFlow(TGAdType.TGAdType3rdVideo, "flowA");
        flows[times + 1] = new TGSDKADFlow.AdFlow(TGAdType.TGAdType3rdVideo, "flowB");
        host.sdkAD.adflow.adflow.put("unityads", Arrays.asList(flows));
        TGSDKADConfig video = preload(TGAdType.TGAdType3rdVideo, "video");

        for (int i = 0; i < 2; i++) {
            // Each round starts with null again, because the next flow's placement must load
            // before it can be priced.
            assertNull(unity.checkPrice(video));
            HostRecorder.idle();
            assertEquals(flows[times + i], unity.checkPrice(video));
            show(video);
            assertEquals("show " + flows[times + i].placement, lastShownPlacement());
            TGDatabaseHelper.getInstance().addShowADTimes();
        }
    }
}
