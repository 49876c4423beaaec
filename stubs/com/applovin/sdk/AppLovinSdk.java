/* Stand-in for the AppLovin SDK (an ad service, not this project's code): only what TGSDKADApplovin calls. */
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The SDK's entry: one instance per SDK key, which gives the ad service. */
public class AppLovinSdk {
    private static final Map<String, AppLovinSdk> instances = new HashMap<>();
    private static boolean failNextLoad = false;

    private final String sdkKey;
    private final AppLovinAdService adService = new AppLovinAdService();
    private AppLovinSdkSettings settings;
    private boolean initialized = false;

    private AppLovinSdk(String sdkKey, AppLovinSdkSettings settings) {
        this.sdkKey = sdkKey;
        this.settings = settings;
    }

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = instances.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk(sdkKey, settings);
            instances.put(sdkKey, sdk);
        }
        return sdk;
    }

    /**
     * Only stores the settings and a flag that no load checks, so loads work without this call.
     */
    public void initialize(String sdkKey, AppLovinSdkSettings settings, Context context) {
        this.settings = settings;
        initialized = true;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    /** Makes the next load of any ad, by any instance, fail with failedToReceiveAd. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    /** Whether this load fails; the switch is used up by the load that reads it. */
    static boolean takeLoadFailure() {
        boolean fail = failNextLoad;
        failNextLoad = false;
        return fail;
    }
}
