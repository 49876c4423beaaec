/* Stand-in for the AdColony SDK (an ad service, not this project's code): only what TGSDKADAdcolony calls. */
package com.adcolony.sdk;

/** A reward earned by playing an ad of a rewarded zone through. */
public class AdColonyReward {
    /**
     * Holds only the zone, without AdColony's success flag, reward name or amount.
     */
    private final String zoneId;

    AdColonyReward(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }
}
