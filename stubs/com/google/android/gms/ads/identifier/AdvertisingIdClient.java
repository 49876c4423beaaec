/* Stand-in for Google Play Services (a device service, not this project's code): only what TGSDKADAdcolony looks for by name. */
package com.google.android.gms.ads.identifier;

/** Only its presence on the class path is checked. */
public class AdvertisingIdClient {
}
