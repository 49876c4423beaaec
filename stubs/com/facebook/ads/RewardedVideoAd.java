/* Stand-in for the Facebook Audience Network SDK (an ad service, not this project's code): only what TGSDKADFacebook calls. */
package com.facebook.ads;

import android.content.Context;

/** A rewarded video for one placement: filled by loadAd, used up by show. */
public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    /**
     * Returns false when nothing is loaded; otherwise plays the video to its end: impression,
     * completed, then closed.
     */
    public boolean show() {
        return play(() -> listener.onLoggingImpression(this), () -> listener.onRewardedVideoCompleted(),
                () -> listener.onRewardedVideoClosed());
    }
}
