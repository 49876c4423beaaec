/* Stand-in for the Facebook Audience Network SDK (an ad service, not this project's code): only what TGSDKADFacebook calls. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A banner view for one placement: each loadAd fills it again; destroy stops its callbacks. */
public class AdView extends View implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private AdListener listener;

    /**
     * The size is ignored, so the view gets no banner height from it.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Only the load result is reported; no impression or click callback ever follows.
     */
    public void loadAd() {
        final boolean fail = AdSettings.takeLoadFailure();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fail) {
                    listener.onError(AdView.this, AdSettings.loadError());
                } else {
                    listener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
