package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGADSDK;

/**
 * Superclass of the Inmobi adapter: the host's adapter contract, and the version of the network's
 * SDK that the adapter was written for.
 */
public abstract class TGSDKADInmobiVersion implements ITGADSDK {
    @Override
    public String version() {
        return "7.2.1";
    }
}
