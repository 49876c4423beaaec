/* Stand-in for the Facebook Audience Network SDK (an ad service, not this project's code): only what TGSDKADFacebook calls. */
package com.facebook.ads;

import android.content.Context;

/** A full-screen ad for one placement: filled by loadAd, used up by show. */
public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    /** Returns false when nothing is loaded; otherwise plays the ad: displayed, then dismissed. */
    public boolean show() {
        return play(() -> listener.onInterstitialDisplayed(this), () -> listener.onInterstitialDismissed(this));
    }
}
