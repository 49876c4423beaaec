/*
 * Stand-in for the mediation host's API (not this project's code): only the members that the
 * network adapters call, so that they compile and run without the host program.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

import android.app.Activity;
import android.content.Intent;

/** What the host calls on every network adapter it loads. */
public interface ITGADSDK {
    void init(TGSDKAD sdk);

    boolean checkParams(TGSDKAD sdk);

    boolean checkADSDK(TGSDKAD sdk);

    String name();

    String version();

    String platformId();

    void preload(Activity activity, TGSDKAD sdk, TGSDKADConfig config, ITGPreloadListener listener);

    void reloadAd(Activity activity, TGSDKAD sdk);

    TGSDKADFlow.AdFlow checkPrice(TGSDKADConfig config);

    boolean couldShow(TGSDKADConfig config);

    void setADListener(ITGADListener listener);

    void setRewardVideoADListener(ITGRewardVideoADListener listener);

    void setBannerADListener(ITGBannerADListener listener);

    void setADMonitorListener(ITGADMonitorListener listener);

    void closeBanner();

    void show(Activity activity, TGSDKAD sdk, TGSDKADConfig config);

    void back(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void cleanCache();
}
