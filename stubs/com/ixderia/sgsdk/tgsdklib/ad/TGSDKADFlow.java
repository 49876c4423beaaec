/*
 * Stand-in for the mediation host's API (not this project's code): only the members that the
 * network adapters call, so that they compile and run without the host program.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TGSDKADFlow {
    /** Network name to the placements the host's flow gives it, in show order. */
    public Map<String, List<AdFlow>> adflow = new HashMap<>();

    public static class AdFlow {
        public TGAdType type;
        public String placement;

        public AdFlow(TGAdType type, String placement) {
            this.type = type;
            this.placement = placement;
        }
    }
}
