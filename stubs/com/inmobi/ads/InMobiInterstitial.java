/* Stand-in for the InMobi SDK (an ad service, not this project's code): only what TGSDKADInmobi calls. */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

/** A full-screen ad for one placement: load fills it, show plays it and uses the fill up. */
public class InMobiInterstitial {
    public interface InterstitialAdListener2 {
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdReceived(InMobiInterstitial ad);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdDismissed(InMobiInterstitial ad);

        void onUserLeftApplication(InMobiInterstitial ad);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final long placementId;
    private final InterstitialAdListener2 listener;
    private boolean ready = false;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        final boolean fail = InMobiSdk.takeFailNextLoad();
        mainHandler.post(() -> {
            if (fail) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus("No fill for placement " + placementId));
            } else {
                ready = true;
                // onAdReceived is never called before this, unlike InMobi, which reports receipt
                // first.
                listener.onAdLoadSucceeded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Whether a placement rewards is the service's setting: here every ad played to its end does. */
    public void show() {
        if (!ready) {
            mainHandler.post(() -> listener.onAdDisplayFailed(this));
            return;
        }
        ready = false;
        // onAdWillDisplay is skipped, and displayed, reward and dismissed follow at once without
        // waiting for the user.
        mainHandler.post(() -> listener.onAdDisplayed(this));
        mainHandler.post(() -> listener.onAdRewardActionCompleted(this, new HashMap<>()));
        mainHandler.post(() -> listener.onAdDismissed(this));
    }
}
