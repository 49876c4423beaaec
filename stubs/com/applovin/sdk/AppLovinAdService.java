/* Stand-in for the AppLovin SDK (an ad service, not this project's code): only what TGSDKADApplovin calls. */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/** Loads ads: every load fills a new ad, unless AppLovinSdk.failNextLoad() was called. */
public class AppLovinAdService {
    /** The error code of a load that got no ad. */
    private static final int NO_FILL = 204;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long nextAdIdNumber = 1;

    AppLovinAdService() {
    }

    /**
     * The zone id is ignored and every load fills, unlike AppLovin, whose fill comes from the
     * service for that zone.
     */
    public void loadNextAdForZoneId(String zoneId, final AppLovinAdLoadListener listener) {
        final boolean fail = AppLovinSdk.takeLoadFailure();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.failedToReceiveAd(NO_FILL);
                } else {
                    listener.adReceived(new AppLovinAd(nextAdIdNumber++));
                }
            }
        });
    }
}
