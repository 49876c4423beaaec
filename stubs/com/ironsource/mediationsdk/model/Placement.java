/* Stand-in for the IronSource SDK (an ad service, not this project's code): only what TGSDKADIronsource calls. */
package com.ironsource.mediationsdk.model;

/** The placement a rewarded video was shown for. */
public class Placement {
    private final String placementName;

    /**
     * Only the name is kept here; the real Placement also carries the reward name and amount.
     */
    public Placement(String placementName) {
        this.placementName = placementName;
    }
}
