/* Stand-in for the AppLovin SDK (an ad service, not this project's code): only what TGSDKADApplovin calls. */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
