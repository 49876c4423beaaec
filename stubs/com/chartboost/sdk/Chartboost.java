/* Stand-in for the Chartboost SDK (an ad service, not this project's code): only what TGSDKADChartboost calls. */
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The SDK's entry: the app's id and signature, the delegate, the host activity's lifecycle, and
 * the interstitial and rewarded video cached for each location.
 */
public class Chartboost {
    private static final Set<String> cachedInterstitials = new HashSet<>();
    private static final Set<String> cachedRewardedVideos = new HashSet<>();
    private static String appId;
    private static String appSignature;
    private static boolean dataCollectionRestricted = false;
    private static boolean autoCacheAds = true;
    private static ChartboostDelegate delegate;
    private static boolean failNextLoad = false;

    /** The reward that a rewarded video gives when it completes. */
    private static final int REWARD = 1;

    /**
     * Only stored; nothing in this stub reads the flag.
     */
    public static void restrictDataCollection(Context context, boolean restrict) {
        dataCollectionRestricted = restrict;
    }

    /** Records the app's id and signature; a start begins with nothing cached. */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.appId = appId;
        Chartboost.appSignature = appSignature;
        cachedInterstitials.clear();
        cachedRewardedVideos.clear();
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    /**
     * Only stored: after a show this stub never caches the location again, unlike Chartboost,
     * which refills it when auto-caching is on.
     */
    public static void setAutoCacheAds(boolean autoCacheAds) {
        Chartboost.autoCacheAds = autoCacheAds;
    }

    /**
     * The lifecycle calls do nothing here, unlike Chartboost, which ties its ads to the host
     * activity through them.
     */
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    /** Returns true when the SDK handled the back press; with no ad on screen it never does. */
    public static boolean onBackPressed() {
        return false;
    }

    /** Makes the next cache request, of either kind, fail. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    public static boolean hasInterstitial(String location) {
        return cachedInterstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return cachedRewardedVideos.contains(location);
    }

    public static void cacheInterstitial(final String location) {
        cache(cachedInterstitials, location, d -> d.didCacheInterstitial(location),
                d -> d.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND));
    }

    public static void cacheRewardedVideo(final String location) {
        cache(cachedRewardedVideos, location, d -> d.didCacheRewardedVideo(location),
                d -> d.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND));
    }

    /** Plays the cached interstitial, if any: displayed, closed, dismissed. */
    public static void showInterstitial(final String location) {
        // The stub plays without taps, so no click callback is ever posted.
        play(cachedInterstitials, location, d -> d.didDisplayInterstitial(location),
                d -> d.didCloseInterstitial(location), d -> d.didDismissInterstitial(location));
    }

    /** Plays the cached rewarded video, if any: displayed, completed with its reward, closed, dismissed. */
    public static void showRewardedVideo(final String location) {
        play(cachedRewardedVideos, location, d -> d.didDisplayRewardedVideo(location),
                d -> d.didCompleteRewardedVideo(location, REWARD), d -> d.didCloseRewardedVideo(location),
                d -> d.didDismissRewardedVideo(location));
    }

    /** Fills the location after a post to the main looper, or fails it when failNextLoad was called. */
    private static void cache(final Set<String> cached, final String location,
                              final Consumer<ChartboostDelegate> cachedCallback, final Consumer<ChartboostDelegate> failedCallback) {
        final boolean fail = takeLoadFailure();
        post(() -> {
            if (!fail) {
                cached.add(location);
            }
            if (delegate != null) {
                (fail ? failedCallback : cachedCallback).accept(delegate);
            }
        });
    }

    /** Uses up the location's cached ad and posts the delegate's callbacks in order. */
    @SafeVarargs
    private static void play(Set<String> cached, String location, Consumer<ChartboostDelegate>... callbacks) {
        if (!cached.remove(location) || delegate == null) {
            return;
        }
        final ChartboostDelegate d = delegate;
        for (final Consumer<ChartboostDelegate> callback : callbacks) {
            post(() -> callback.accept(d));
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static boolean takeLoadFailure() {
        boolean fail = failNextLoad;
        failNextLoad = false;
        return fail;
    }
}
