/* Stand-in for the AppLovin SDK (an ad service, not this project's code): only what TGSDKADApplovin calls. */
package com.applovin.sdk;

/** Settings handed to the SDK when it is set up. */
public class AppLovinSdkSettings {
    private boolean verboseLogging = false;

    /**
     * Only stored; this stub logs nothing.
     */
    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}
