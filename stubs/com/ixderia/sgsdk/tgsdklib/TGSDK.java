/*
 * Stand-in for the mediation host's API (not this project's code): only the members that the
 * network adapters call, so that they compile and run without the host program.
 */
package com.ixderia.sgsdk.tgsdklib;

import android.os.Handler;
import android.os.Looper;

public class TGSDK {
    private static TGSDK instance;
    private static String userGDPRConsentStatus = "";
    private static String isAgeRestrictedUser = "";

    public boolean debugEnv = false;
    public String tgid = "";

    public static TGSDK getInstance() {
        if (instance == null) {
            instance = new TGSDK();
        }
        return instance;
    }

    public static String getUserGDPRConsentStatus() {
        return userGDPRConsentStatus;
    }

    public static void setUserGDPRConsentStatus(String status) {
        userGDPRConsentStatus = status;
    }

    public static String getIsAgeRestrictedUser() {
        return isAgeRestrictedUser;
    }

    public static void setIsAgeRestrictedUser(String restricted) {
        isAgeRestrictedUser = restricted;
    }

    public void runAtUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
