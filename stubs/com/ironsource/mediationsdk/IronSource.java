/* Stand-in for the IronSource SDK (an ad service, not this project's code): only what TGSDKADIronsource calls. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * The SDK's entry point: it records the app key and user id, loads the rewarded video by itself on
 * init and after each show, and an interstitial on request, and logs each show with its placement name.
 */
public class IronSource {
    private static final String TAG = "IronSource";

    private static String appKey;
    private static String userId;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady = false;
    private static boolean rewardedVideoAvailable = false;
    private static boolean failNextLoad = false;

    /** No advertising id service here, so there is none to give. */
    public static String getAdvertiserId(Context context) {
        return null;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /** Starts the SDK afresh: nothing is loaded until the rewarded video, loading now, fills. */
    public static void init(Activity activity, String key) {
        appKey = key;
        interstitialReady = false;
        rewardedVideoAvailable = false;
        loadRewardedVideo();
    }

    /** The SDK's own rewarded-video load, on init and after each show: it reports whether one is available. */
    private static void loadRewardedVideo() {
        final boolean fail = takeFailNextLoad();
        final RewardedVideoListener listener = rewardedVideoListener;
        post(() -> {
            rewardedVideoAvailable = !fail;
            listener.onRewardedVideoAvailabilityChanged(rewardedVideoAvailable);
        });
    }

    public static void loadInterstitial() {
        final boolean fail = takeFailNextLoad();
        final InterstitialListener listener = interstitialListener;
        post(() -> {
            if (fail) {
                listener.onInterstitialAdLoadFailed(new IronSourceError("No fill for interstitial"));
            } else {
                interstitialReady = true;
                listener.onInterstitialAdReady();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        showInterstitial("default");
    }

    public static void showInterstitial(String placementName) {
        Log.d(TAG, "showInterstitial " + placementName);
        final InterstitialListener listener = interstitialListener;
        if (!interstitialReady) {
            post(() -> listener.onInterstitialAdShowFailed(new IronSourceError("No interstitial ready")));
            return;
        }
        interstitialReady = false;
        post(listener::onInterstitialAdOpened);
        post(listener::onInterstitialAdShowSucceeded);
        post(listener::onInterstitialAdClosed);
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        showRewardedVideo("default");
    }

    /** Every rewarded video played to its end rewards here. */
    public static void showRewardedVideo(String placementName) {
        Log.d(TAG, "showRewardedVideo " + placementName);
        final RewardedVideoListener listener = rewardedVideoListener;
        if (!rewardedVideoAvailable) {
            post(() -> listener.onRewardedVideoAdShowFailed(new IronSourceError("No rewarded video available")));
            return;
        }
        rewardedVideoAvailable = false;
        // The reward is always delivered before the close callback here; the real SDK gives no
        // fixed order between the reward and close callbacks.
        final Placement placement = new Placement(placementName);
        post(listener::onRewardedVideoAdOpened);
        post(listener::onRewardedVideoAdStarted);
        post(listener::onRewardedVideoAdEnded);
        post(() -> listener.onRewardedVideoAdRewarded(placement));
        post(listener::onRewardedVideoAdClosed);
        post(() -> listener.onRewardedVideoAvailabilityChanged(false));
        post(IronSource::loadRewardedVideo);
    }

    /**
     * onPause and onResume have empty bodies here; the real SDK uses these calls, made from the
     * app's own activity onPause and onResume, to follow the activity's lifecycle.
     */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    /** Makes the next load, rewarded video or interstitial, fail. For tests and the example; the adapter never calls it. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    private static boolean takeFailNextLoad() {
        boolean fail = failNextLoad;
        failNextLoad = false;
        return fail;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
