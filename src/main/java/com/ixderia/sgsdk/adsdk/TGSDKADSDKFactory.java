package com.ixderia.sgsdk.adsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADSDK;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;

/**
 * Gives the host the adapter for a network name, and the checks that the adapters' checkParams
 * run against the host's parameters and the app's manifest.
 */
public class TGSDKADSDKFactory {
    private static TGSDKAD sdkAD;
    private static Context context;

    /**
     * Returns null for a network that has no adapter here. The host's TGSDKAD and the context are
     * kept for the checks below.
     */
    public static ITGADSDK getADSDK(String network, TGSDKAD sdk, Context ctx) {
        sdkAD = sdk;
        context = ctx.getApplicationContext();
        switch (network) {
            case "adcolony":
                return new TGSDKADAdcolony();
            case "applovin":
                return new TGSDKADApplovin();
            case "chartboost":
                return new TGSDKADChartboost();
            case "facebook":
                return new TGSDKADFacebook();
            case "inmobi":
                return new TGSDKADInmobi();
            case "ironsource":
                return new TGSDKADIronsource();
            case "unityads":
                return new TGSDKADUnityads();
            default:
                return null;
        }
    }

    public static boolean checkADSDKParams(String network, String key) {
        if (sdkAD != null && !TextUtils.isEmpty(sdkAD.getFromSGPROMO(key))) {
            return true;
        }
        TGSDKUtil.warning(network + " require param [" + key + "]");
        return false;
    }

    public static boolean checkADSDKActivity(String network, String className) {
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(context, className), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            TGSDKUtil.warning(network + " require activity [" + className + "] in AndroidManifest.xml");
            return false;
        }
    }
}
