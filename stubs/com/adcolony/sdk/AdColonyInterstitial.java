/* Stand-in for the AdColony SDK (an ad service, not this project's code): only what TGSDKADAdcolony calls. */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

/** A filled ad for one zone: shown once, and expired from then on. */
public class AdColonyInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean expired = false;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean isExpired() {
        return expired;
    }

    /** Returns false once expired; otherwise plays the ad: opened, rewarded (rewarded zones only), closed. */
    public boolean show() {
        if (expired) {
            return false;
        }
        expired = true;
        // All callbacks are posted at once, so one looper idle runs opened, the reward and closed
        // back to back. Nothing is shown on screen, unlike AdColony's full-screen ad.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(AdColonyInterstitial.this);
            }
        });
        if (AdColony.isZoneRewarded(zoneId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdColonyRewardListener rewardListener = AdColony.rewardListener();
                    if (rewardListener != null) {
                        rewardListener.onReward(new AdColonyReward(zoneId));
                    }
                }
            });
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }
}
