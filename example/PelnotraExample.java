import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.adcolony.sdk.AdColony;
import com.ixderia.sgsdk.adsdk.TGSDKADSDKFactory;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.pelnotra.yomobads.AdActivity;
import com.pelnotra.yomobads.PelnotraAds;
import com.pelnotra.yomobads.ad.IPelnotraAdlistener;
import com.pelnotra.yomobads.ad.IPelnotraLoadListener;
import com.pelnotra.yomobads.ad.IPelnotraVideoListener;
import com.pelnotra.yomobads.ad.PelnotraAdType;
import com.pelnotra.yomobads.reward.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The library used as its callers use it, under Robolectric: first as a game, then as the
 * mediation host. It prints what happens and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PelnotraExample {
    /** Each network's name and the parameters the host's server would hand out for it. */
    private static final String[][] NETWORKS = {
            {"adcolony", "AdcolonyAppId", "app", "AdcolonyIncentivizedZoneId", "zone-award",
                    "AdcolonyInterstitialZoneId", "zone-pop", "AdcolonyVideoZoneId", "zone-video"},
            {"applovin", "ApplovinSDKKey", "key", "ApplovinBannerZoneID", "banner", "ApplovinInterstitialZoneID", "pop",
                    "ApplovinVideoZoneID", "video", "ApplovinRewardZoneID", "award"},
            {"chartboost", "ChartboostAppId", "app", "ChartboostAppSignature", "signature"},
            {"facebook", "FacebookPlacementId", "placement", "FacebookBannerPlacementId", "banner",
                    "FacebookInterstitialPlacementId", "pop", "FacebookRewardedPlacementId", "award"},
            {"inmobi", "InmobiAccountId", "account", "InmobiBannerPlacementId", "1", "InmobiInterstitialPlacementId", "2",
                    "InmobiVideoPlacementId", "3", "InmobiRewardPlacementId", "4"},
            {"ironsource", "IronSourceAppKey", "key"},
            {"unityads", "UnityadsGameId", "game", "UnityadsDefaultZone", "video", "UnityadsRewardZone", "award"},
    };

    /** One listener for every callback interface: it prints each call. */
    @SuppressWarnings("unchecked")
    private static <T> T printer(String who, Class<?>... types) {
        return (T) Proxy.newProxyInstance(PelnotraExample.class.getClassLoader(), types, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
            }
            System.out.println(who + ": " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            return null;
        });
    }

    /** Runs the main looper, as the app's would run, until the condition holds (ten seconds at most). */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void clickClose(Activity activity) {
        View content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        content.findViewById(activity.getResources().getIdentifier("tvPelnotraClose", "id", activity.getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer();
        System.setProperty("pelnotra.requestUrl", server.requestUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        asGame(activity);
        server.stop();
        asMediationHost(activity);
    }

    private void asGame(Activity game) throws Exception {
        System.out.println("== As a game");
        PelnotraAds.init(game, "example-app");
        Object listener = printer("game", IPelnotraLoadListener.class, IPelnotraAdlistener.class, IPelnotraVideoListener.class);
        PelnotraAds.setLoadLstener((IPelnotraLoadListener) listener);
        PelnotraAds.setAdListener((IPelnotraAdlistener) listener);
        PelnotraAds.setVideoListener((IPelnotraVideoListener) listener);

        PelnotraAds.loadRewardVideo();
        runUntil(() -> PelnotraAds.couldShow(PelnotraAdType.REWARDVIDEO));
        System.out.println("couldShow(REWARDVIDEO) = " + PelnotraAds.couldShow(PelnotraAdType.REWARDVIDEO));
        // The device's part: the media player knows the cached video (10 s long).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AdManager.getInstance().getCurrentAd().getVideoPath()),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        PelnotraAds.showRewardVideo();
        // The system's part: starting the activity the SDK asked for.
        Intent intent = shadowOf(game).getNextStartedActivity();
        AdActivity adActivity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        clickClose(adActivity);
        System.out.println("AdActivity finishing = " + adActivity.isFinishing());

        PelnotraAds.loadIntertitial();
        runUntil(() -> PelnotraAds.couldShow(PelnotraAdType.INTERSTITIAL));
        PelnotraAds.showInterstitial();
        clickClose(game);
    }

    private void asMediationHost(Activity activity) throws Exception {
        // Stands for the network's dashboard setting: AdColony's incentivized zone rewards.
        AdColony.setZoneRewarded("zone-award");
        for (String[] network : NETWORKS) {
            System.out.println("== As the mediation host: " + network[0]);
            TGSDKAD sdk = new TGSDKAD();
            for (int i = 1; i < network.length; i += 2) {
                sdk.sgpromo.put(network[i], network[i + 1]);
            }
            ITGADSDK adapter = TGSDKADSDKFactory.getADSDK(network[0], sdk, activity);
            Object listener = printer(network[0], ITGADListener.class, ITGADMonitorListener.class, ITGPreloadListener.class);
            adapter.setADListener((ITGADListener) listener);
            adapter.setADMonitorListener((ITGADMonitorListener) listener);
            System.out.println("checkParams = " + adapter.checkParams(sdk));

            for (TGAdType type : TGAdType.values()) {
                adapter.preload(activity, sdk, config(type), (ITGPreloadListener) listener);
            }
            // Every network here has rewarded and video ads: wait for those loads.
            runUntil(() -> adapter.couldShow(config(TGAdType.TGAdType3rdAward)) && adapter.couldShow(config(TGAdType.TGAdType3rdVideo)));
            for (TGAdType type : TGAdType.values()) {
                System.out.println(type + ": couldShow = " + adapter.couldShow(config(type)));
                adapter.show(activity, sdk, config(type));
                shadowOf(Looper.getMainLooper()).idle();
                if (type == TGAdType.TGAdType3rdBanner) {
                    adapter.closeBanner();
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        }
    }

    private static TGSDKADConfig config(TGAdType type) {
        TGSDKADConfig config = new TGSDKADConfig();
        config.type = type;
        config.scene = "scene-" + type;
        return config;
    }
}
