/* Stand-in for Google Play Services (a device service, not this project's code): only what TGSDKADAdcolony looks for by name. */
package com.google.android.gms.common;

import android.content.Context;

/** Answers that Play Services is available (0, the success code). */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /**
     * Always 0, whatever the device has installed.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
