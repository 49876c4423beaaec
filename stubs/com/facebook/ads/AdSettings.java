/* Stand-in for the Facebook Audience Network SDK (an ad service, not this project's code): only what TGSDKADFacebook calls. */
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

/** The SDK's settings: the test devices, and the switch that makes the next load fail. */
public class AdSettings {
    private static final List<String> testDevices = new ArrayList<>();
    private static boolean failNextLoad = false;

    /**
     * Only kept in a list that no load reads.
     */
    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }

    public static void clearTestDevices() {
        testDevices.clear();
    }

    /** Makes the next load of any ad format fail with onError. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    /** Whether this load fails; the switch is used up by the load that reads it. */
    static boolean takeLoadFailure() {
        boolean fail = failNextLoad;
        failNextLoad = false;
        return fail;
    }

    static AdError loadError() {
        return new AdError(1, "No fill");
    }
}
