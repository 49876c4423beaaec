package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGADSDK;

/**
 * Superclass of the Unityads adapter: the host's adapter contract, and the version of the network's
 * SDK that the adapter was written for.
 */
public abstract class TGSDKADUnityadsVersion implements ITGADSDK {
    @Override
    public String version() {
        return "3.0.0";
    }
}
