/* Stand-in for the AppLovin SDK (an ad service, not this project's code): only what TGSDKADApplovin calls. */
package com.applovin.sdk;

/** One ad that the ad service filled. */
public class AppLovinAd {
    private final long adIdNumber;

    AppLovinAd(long adIdNumber) {
        this.adIdNumber = adIdNumber;
    }

    public long getAdIdNumber() {
        return adIdNumber;
    }
}
