/*
 * Stand-in for the mediation host's API (not this project's code): only the members that the
 * network adapters call, so that they compile and run without the host program.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

public class TGSDKADConfig {
    public TGAdType type;
    public String scene = "";
    public int bannerInterval = 30;
    public TGBannerType bannerType = TGBannerType.TGBannerNormal;
}
