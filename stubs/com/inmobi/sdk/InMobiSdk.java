/* Stand-in for the InMobi SDK (an ad service, not this project's code): only what TGSDKADInmobi calls. */
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

/** The SDK's entry point: it records the account id, the consent and the log level. */
public class InMobiSdk {
    public enum LogLevel {
        DEBUG
    }

    private static String accountId;
    private static JSONObject consent;
    private static LogLevel logLevel;
    private static boolean failNextLoad = false;

    public static void init(Context context, String accountId) {
        init(context, accountId, null);
    }

    /**
     * Only the account id and consent are stored here; the real InMobi init starts the SDK's own
     * initialization with the service.
     */
    public static void init(Context context, String accountId, JSONObject consent) {
        InMobiSdk.accountId = accountId;
        InMobiSdk.consent = consent;
    }

    public static void setLogLevel(LogLevel logLevel) {
        InMobiSdk.logLevel = logLevel;
    }

    /** Makes the next ad load, of any kind, fail. For tests and the example; the adapter never calls it. */
    public static void failNextLoad() {
        failNextLoad = true;
    }

    /** For the stand-in's ad classes: whether this load is to fail, clearing the request. */
    public static boolean takeFailNextLoad() {
        boolean fail = failNextLoad;
        failNextLoad = false;
        return fail;
    }
}
