/*
 * Holds the SDK version string sent as version in each ad request.
 */
package com.pelnotra.yomobads.ad;

public class SdkVersion {
    private static String kSdkVersion = "1.0.1";

    static String getVersion() {
        return kSdkVersion;
    }
}
