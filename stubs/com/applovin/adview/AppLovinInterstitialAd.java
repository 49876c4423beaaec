/* Stand-in for the AppLovin SDK (an ad service, not this project's code): only what TGSDKADApplovin calls. */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

/** Makes the dialogs that show interstitial ads. */
public class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    /**
     * Both arguments are ignored here, unlike AppLovin, whose dialog shows ads through the given
     * instance.
     */
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog();
    }
}
