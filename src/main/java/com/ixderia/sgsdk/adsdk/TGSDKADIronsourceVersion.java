package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGADSDK;

/**
 * Superclass of the Ironsource adapter: the host's adapter contract, and the version of the network's
 * SDK that the adapter was written for.
 */
abstract class TGSDKADIronsourceVersion implements ITGADSDK {
    @Override
    public String version() {
        return "6.8.1";
    }
}
