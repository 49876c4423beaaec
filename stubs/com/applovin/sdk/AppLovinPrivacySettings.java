/* Stand-in for the AppLovin SDK (an ad service, not this project's code): only what TGSDKADApplovin calls. */
package com.applovin.sdk;

import android.content.Context;

/** The user's privacy choices, as the app passes them on. */
public class AppLovinPrivacySettings {
    private static boolean hasUserConsent = false;
    private static boolean ageRestrictedUser = false;

    /**
     * Only stored, and the context is ignored; nothing in this stub reads either flag.
     */
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        AppLovinPrivacySettings.hasUserConsent = hasUserConsent;
    }

    public static void setIsAgeRestrictedUser(boolean ageRestrictedUser, Context context) {
        AppLovinPrivacySettings.ageRestrictedUser = ageRestrictedUser;
    }
}
