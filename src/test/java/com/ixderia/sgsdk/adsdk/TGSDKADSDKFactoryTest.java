/*
 * Checks that TGSDKADSDKFactory returns null for an unknown network name and returns an adapter
 * for each known one. Each adapter's checkParams fails and logs a warning under the TGSDK tag
 * until all of the network's required sgpromo keys are set. The chartboost test shows that the
 * check also needs the network's activity to be known to the package manager, not only its keys.
 */
package com.ixderia.sgsdk.adsdk;

import android.content.ComponentName;

import com.ixderia.sgsdk.tgsdklib.ad.ITGADSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TGSDKADSDKFactoryTest {
    /** Each network with the parameters its checkParams asks for. */
    private static final String[][] NETWORKS = {
            {"adcolony", "AdcolonyAppId", "AdcolonyIncentivizedZoneId"},
            {"applovin", "ApplovinSDKKey"},
            {"chartboost", "ChartboostAppId", "ChartboostAppSignature"},
            {"facebook", "FacebookPlacementId"},
            {"inmobi", "InmobiAccountId"},
            {"ironsource", "IronSourceAppKey"},
            {"unityads", "UnityadsGameId"},
    };

    /**
     * Searches every TGSDK log of the test so far, so a warning logged earlier in the same test
     * also counts.
     */
    private static boolean warned(String text) {
        return ShadowLog.getLogsForTag("TGSDK").stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void givesEachNetworksAdapterThatChecksItsParams() {
        HostRecorder host = new HostRecorder();
        assertNull(TGSDKADSDKFactory.getADSDK("unknown", host.sdkAD, host.activity));

        for (String[] network : NETWORKS) {
            // Clears the keys set for the previous network, so each adapter starts with none of
            // its own.
            host.sdkAD.sgpromo.clear();
            ITGADSDK adapter = host.adapter(network[0]);
            assertFalse(network[0], adapter.checkParams(host.sdkAD));
            // The warning names the first required key, for example "adcolony require param
            // [AdcolonyAppId]".
            assertTrue(warned(network[0] + " require param [" + network[1] + "]"));

            for (int i = 1; i < network.length; i++) {
                // Sets every listed key, for example "value-1" and "value-2" for adcolony, after
                // which the check must pass.
                host.sdkAD.sgpromo.put(network[i], "value-" + i);
            }
            assertTrue(network[0], adapter.checkParams(host.sdkAD));
        }
    }

    @Test
    public void missingSdkActivityFailsTheCheck() {
        HostRecorder host = new HostRecorder();
        ITGADSDK adapter = host.adapter("chartboost", "ChartboostAppId", "id", "ChartboostAppSignature", "sig");
        assertTrue(adapter.checkParams(host.sdkAD));

        // Removes the impression activity from the shadow package manager, so the same keys that
        // passed above now fail.
        shadowOf(host.activity.getPackageManager()).removeActivity(
                new ComponentName(host.activity, "com.chartboost.sdk.CBImpressionActivity"));
        assertFalse(adapter.checkParams(host.sdkAD));
        assertTrue(warned("chartboost require activity [com.chartboost.sdk.CBImpressionActivity]"));
    }
}
