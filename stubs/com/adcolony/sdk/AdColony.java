/* Stand-in for the AdColony SDK (an ad service, not this project's code): only what TGSDKADAdcolony calls. */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The SDK's entry: the app's id and zones, the reward listener, and the zone requests. */
public class AdColony {
    private static String appId;
    private static AdColonyAppOptions appOptions;
    private static final List<String> zoneIds = new ArrayList<>();
    private static final Set<String> rewardedZoneIds = new HashSet<>();
    private static AdColonyRewardListener rewardListener;
    private static boolean failNextLoad = false;

    /** Records the app's id and the zones it will request; only these zones can fill. */
    public static void configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        AdColony.appId = appId;
        AdColony.appOptions = options;
        AdColony.zoneIds.clear();
        AdColony.zoneIds.addAll(Arrays.asList(zoneIds));
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    /**
     * Stands in for a zone's setting on the network's dashboard: a rewarded zone gives the reward
     * listener a reward each time one of its ads plays through.
     */
    public static void setZoneRewarded(String zoneId) {
        rewardedZoneIds.add(zoneId);
    }

    /** Makes the next zone request go unfilled. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    /** Fills the zone after a post to the main looper, or reports it not filled. */
    public static void requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener,
                                           AdColonyAdOptions options) {
        // Whether the zone fills is decided here from the configured zones and the failNextLoad
        // flag, with no network request, unlike AdColony, which asks its servers for an ad.
        final boolean fill = !failNextLoad && zoneIds.contains(zoneId);
        failNextLoad = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                }
            }
        });
    }

    static boolean isZoneRewarded(String zoneId) {
        return rewardedZoneIds.contains(zoneId);
    }

    static AdColonyRewardListener rewardListener() {
        return rewardListener;
    }
}
