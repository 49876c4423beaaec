package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGADSDK;

/**
 * Superclass of the Applovin adapter: the host's adapter contract, and the version of the network's
 * SDK that the adapter was written for.
 */
public abstract class TGSDKADApplovinVersion implements ITGADSDK {
    @Override
    public String version() {
        return "9.2.1";
    }
}
