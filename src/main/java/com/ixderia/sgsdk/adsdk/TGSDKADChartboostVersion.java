package com.ixderia.sgsdk.adsdk;

import com.chartboost.sdk.ChartboostDelegate;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADSDK;

/**
 * Superclass of the Chartboost adapter: the host's adapter contract, and the version of the network's
 * SDK that the adapter was written for.
 */
public abstract class TGSDKADChartboostVersion extends ChartboostDelegate implements ITGADSDK {
    @Override
    public String version() {
        return "7.3.0";
    }
}
