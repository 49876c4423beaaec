/* Stand-in for the Unity Ads SDK (an ad service, not this project's code): only what TGSDKADUnityads calls. */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry point. The service's list of a game's placements is not here: once initialized,
 * the SDK takes a placement as the game's the first time it is named (isReady, getPlacementState,
 * show) and caches an ad for it. Each show is logged with its placement id.
 */
public class UnityAds {
    public enum PlacementState {
        READY,
        NOT_AVAILABLE,
        DISABLED,
        WAITING,
        NO_FILL
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INITIALIZE_FAILED,
        INIT_SANITY_CHECK_FAIL,
        INTERNAL_ERROR,
        FILE_IO_ERROR,
        AD_BLOCKER_DETECTED,
        DEVICE_ID_ERROR,
        SHOW_ERROR,
        VIDEO_PLAYER_ERROR
    }

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    private static final String TAG = "UnityAds";

    private static String gameId;
    private static boolean testMode;
    private static boolean debugMode;
    private static boolean initialized = false;
    private static IUnityAdsListener listener;
    private static boolean failNextLoad = false;
    private static final Map<String, PlacementState> placements = new HashMap<>();

    /** Starts the SDK afresh, with no ad cached. */
    public static void initialize(Activity activity, String id, final IUnityAdsListener unityAdsListener, boolean test) {
        gameId = id;
        listener = unityAdsListener;
        // The test and debug flags are only stored here; in the real SDK, test mode serves test
        // ads and debug mode turns on verbose logging.
        testMode = test;
        placements.clear();
        initialized = !failNextLoad;
        if (failNextLoad) {
            failNextLoad = false;
            post(() -> unityAdsListener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED,
                    "Initialization of game " + id + " failed"));
        }
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isReady(String placementId) {
        return getPlacementState(placementId) == PlacementState.READY;
    }

    public static PlacementState getPlacementState(String placementId) {
        if (!initialized) {
            return PlacementState.NOT_AVAILABLE;
        }
        if (!placements.containsKey(placementId)) {
            cache(placementId);
        }
        return placements.get(placementId);
    }

    /** Every ad played to its end completes here; the placement then caches its next ad. */
    public static void show(Activity activity, final String placementId) {
        // The activity is ignored here; the real SDK opens its full-screen ad from it.
        Log.d(TAG, "show " + placementId);
        final IUnityAdsListener unityAdsListener = listener;
        if (!isReady(placementId)) {
            post(() -> unityAdsListener.onUnityAdsError(UnityAdsError.SHOW_ERROR,
                    "Placement " + placementId + " is not ready"));
            return;
        }
        post(() -> unityAdsListener.onUnityAdsStart(placementId));
        post(() -> unityAdsListener.onUnityAdsFinish(placementId, FinishState.COMPLETED));
        cache(placementId);
    }

    /** Makes the next initialize, which is the SDK's load, fail. For tests and the example; the adapter never calls it. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    private static void cache(final String placementId) {
        placements.put(placementId, PlacementState.WAITING);
        final IUnityAdsListener unityAdsListener = listener;
        post(() -> {
            placements.put(placementId, PlacementState.READY);
            unityAdsListener.onUnityAdsReady(placementId);
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
