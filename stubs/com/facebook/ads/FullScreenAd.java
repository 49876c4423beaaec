/* Stand-in for the Facebook Audience Network SDK (an ad service, not this project's code): only what TGSDKADFacebook calls. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** What the stand-in's full-screen ads share: one placement, filled by loadAd, used up by show. */
abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private boolean loaded = false;
    L listener;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fail = AdSettings.takeLoadFailure();
        handler.post(() -> {
            if (!fail) {
                loaded = true;
            }
            if (listener != null && fail) {
                listener.onError(this, AdSettings.loadError());
            } else if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Stops the ad: loads and shows still under way report nothing. */
    public void destroy() {
        listener = null;
    }

    /** Returns false when nothing is loaded; otherwise uses the fill up and posts the ad's callbacks in order. */
    boolean play(Runnable... callbacks) {
        if (!loaded) {
            return false;
        }
        loaded = false;
        for (Runnable callback : callbacks) {
            handler.post(() -> {
                if (listener != null) {
                    callback.run();
                }
            });
        }
        return true;
    }
}
