/* Stand-in for the AdColony SDK (an ad service, not this project's code): only what TGSDKADAdcolony calls. */
package com.adcolony.sdk;

/** A zone, as reported when a request for it is not filled. */
public class AdColonyZone {
    /**
     * Holds only the id, without AdColony's validity and reward getters.
     */
    private final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }
}
