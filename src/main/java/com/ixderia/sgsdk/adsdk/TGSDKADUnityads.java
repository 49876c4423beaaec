/*
 * Adapts the Unity Ads SDK to the TGSDK ad-provider contract for two ad types: interstitial video
 * (TGAdType3rdVideo) and rewarded video (TGAdType3rdAward). preload reads placement ids from the
 * SGPROMO config. On its first call it also captures this provider's ad flow list and initializes
 * UnityAds with this object as the callback listener. show records the scene, then plays the flow
 * placement chosen by checkPrice, or falls back to the configured zone. The Unity Ads callbacks
 * turn into TGSDK listener events tagged with that stored scene, and isRewarded decides whether
 * each one takes the reward or the interstitial path.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGBannerADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADFlow;
import com.ixderia.sgsdk.tgsdklib.database.TGDatabaseHelper;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.List;

public class TGSDKADUnityads extends TGSDKADUnityadsVersion implements IUnityAdsListener {

    /**
     * Makes UnityAds.initialize run at most once per instance; it becomes true only after
     * initialize and the debug-mode setup have run.
     */
    private boolean hasInit = false;

    /**
     * Starting placement ids, replaced by preload for the matching ad type; couldShow, show and
     * isRewarded always read the current value.
     */
    private String rewardedVideoZone = "rewardedVideoZone";
    private String defaultZone = "defaultZone";

    private ITGADListener listener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGADMonitorListener monitorListener = null;

    /**
     * Scene of the most recent show call; every later Unity callback reports this value, so a
     * callback arriving for an earlier ad carries the latest scene.
     */
    private String showScene;

    /**
     * Flow entries for this provider, captured once in preload; checkPrice indexes it by the
     * shown-ad count and isRewarded scans it for award placements.
     */
    private List<TGSDKADFlow.AdFlow> flows;

    /**
     * 接口实现
     */
    @Override
    public void init(TGSDKAD tgsdkad) {
    }

    @Override
    public boolean checkParams(TGSDKAD tgsdkad) {
        // Both the game id parameter and the declared Unity ad activity must be present;
        // checkADSDK is evaluated only when the parameter check passes.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "UnityadsGameId") && checkADSDK(tgsdkad);
    }

    @Override
    public boolean checkADSDK(TGSDKAD tgsdkad) {
        return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.unity3d.ads.adunit.AdUnitActivity");
    }

    /**
     * SDK 名称, 用于区分是哪家广告商
     */
    @Override
    public String name() {
        return "unityads";
    }

    @Override
    public String platformId() {
        return "5";
    }


    /**
     * 预加载广告
     */
    @Override
    public void preload(final Activity activity, final TGSDKAD tgsdkad, final TGSDKADConfig config, ITGPreloadListener itgPreloadListener) {

        // A null argument keeps the previously stored preload listener instead of clearing it.
        if (itgPreloadListener != null) {
            preloadListener = itgPreloadListener;
        }

        // Each call updates only the zone of its own type, so one preload for video and one for
        // award are needed to configure both zones; other types change neither.
        switch (config.type) {
            case TGAdType3rdVideo:
                defaultZone = tgsdkad.getFromSGPROMO("UnityadsDefaultZone");
                break;
            case TGAdType3rdAward:
                rewardedVideoZone = tgsdkad.getFromSGPROMO("UnityadsRewardZone");
                break;
        }

        // Initialization runs once. The flow list is captured here on the first preload, and later
        // changes to tgsdkad.adflow are not picked up.
        if (!hasInit) {
            if (tgsdkad.adflow != null && tgsdkad.adflow.adflow != null && tgsdkad.adflow.adflow.containsKey(name())) {
                this.flows = tgsdkad.adflow.adflow.get(name());
            }
            String gameId = tgsdkad.getFromSGPROMO("UnityadsGameId");
            // Passing this registers the class for all onUnityAds callbacks below; the test-mode
            // flag follows TGSDK's debugEnv.
            UnityAds.initialize(activity, gameId, this, TGSDK.getInstance().debugEnv);
            String debugMode = tgsdkad.getFromSGPROMO("UnityadsDebugMode");
            // Debug mode is switched on only for the value "yes", in any letter case; any other or
            // empty value leaves it untouched.
            if (!TextUtils.isEmpty(debugMode) && "yes".equalsIgnoreCase(debugMode)) {
                UnityAds.setDebugMode(true);
            }
            hasInit = true;
        }
    }

    @Override
    public void reloadAd(final Activity activity, final TGSDKAD tgsdkad) {

    }


    /**
     * Converts the live placement state into a readable name for debug logging; states outside the
     * five listed map to "unknow".
     */
    private String showPlacementState(String placementId) {
        UnityAds.PlacementState state = UnityAds.getPlacementState(placementId);
        String finishState;
        switch (state) {
            case DISABLED:
                finishState = "DISABLED";
                break;
            case NO_FILL:
                finishState = "NO_FILL";
                break;
            case NOT_AVAILABLE:
                finishState = "NOT_AVAILABLE";
                break;
            case READY:
                finishState = "READY";
                break;
            case WAITING:
                finishState = "WAITING";
                break;
            default:
                finishState = "unknow";
        }

        return finishState;
    }

    @Override
    public TGSDKADFlow.AdFlow checkPrice(TGSDKADConfig config) {
        // The stored show count picks exactly one flow entry: with a count of 2, only flows.get(2)
        // is tried. If that entry's type differs, its placement is not ready, flows is null, or
        // the count reaches the list size (3 entries and count 3), the result is null.
        int times = TGDatabaseHelper.getInstance().getShowADTimes();
        if (flows != null) {
            if (flows.size() > times) {
                TGSDKADFlow.AdFlow adFlow = flows.get(times);
                if (adFlow != null && adFlow.type == config.type) {
                    if (UnityAds.isReady(adFlow.placement)) {
                        return adFlow;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 判断广告是否可以播放
     */
    @Override
    public boolean couldShow(final TGSDKADConfig originConfig) {

        // Only the two video types can be ready; any other type logs a warning and returns false.
        boolean isReady = false;
        switch (originConfig.type) {
            case TGAdType3rdVideo:
                // The state lookup runs only in the debug environment, so logging adds no SDK
                // query in production.
                if (TGSDK.getInstance().debugEnv) {
                    TGSDKUtil.debug("UnityAds Video AD " + defaultZone
                            + " State : " + showPlacementState(defaultZone));
                }
                isReady = UnityAds.isReady(defaultZone);
                break;
            case TGAdType3rdAward:
                if (TGSDK.getInstance().debugEnv) {
                    TGSDKUtil.debug("UnityAds Reward AD " + rewardedVideoZone
                            + " State : " + showPlacementState(rewardedVideoZone));
                }
                isReady = UnityAds.isReady(rewardedVideoZone);
                break;
            default:
                TGSDKUtil.warning(name() + " not support [" + originConfig.scene + "] AD type");
                break;
        }
        return isReady;
    }

    /**
     * 设置广告监听
     */
    @Override
    public void setADListener(ITGADListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {
        if (listener != null) {
            monitorListener = listener;
        }
    }

    /**
     * 播放广告
     */
    @Override
    public void show(final Activity activity, final TGSDKAD tgsdkad, final TGSDKADConfig config) {

        // Stored before any show attempt, including ones that fail immediately, so the callbacks
        // that follow report this scene.
        showScene = config.scene;


        switch (config.type) {
            case TGAdType3rdVideo:
                // A ready flow placement takes priority; otherwise the default zone is used if
                // Unity reports it ready; otherwise failure is reported at once with the zone
                // name.
                TGSDKADFlow.AdFlow flow = checkPrice(config);
                if (flow != null) {
                    UnityAds.show(activity, flow.placement);
                } else if (couldShow(config)) {
                    UnityAds.show(activity, defaultZone);
                } else {
                    if (listener != null) {
                        listener.onShowFailed(config.scene, name(), "UnityAds AD " + defaultZone + " not ready");
                    }
                }
                break;
            case TGAdType3rdAward:
                TGSDKADFlow.AdFlow awardFlow = checkPrice(config);
                if (awardFlow != null) {
                    UnityAds.show(activity, awardFlow.placement);
                } else if (couldShow(config)) {
                    UnityAds.show(activity, rewardedVideoZone);
                } else {
                    if (listener != null) {
                        listener.onShowFailed(config.scene, name(), "UnityAds AD " + rewardedVideoZone + " not ready");
                    }
                }
                break;
            // Any other ad type is reported as a show failure rather than ignored.
            default:
                TGSDKUtil.debug("I am UnityAds, I could to play video ad.");
                if (listener != null) {
                    listener.onShowFailed(config.scene, name(), "I am UnityAds, I could to play video ad.");
                }
                break;
        }

    }


    /**
     * android lifecycle
     * activity 整个生命周期
     */
    @Override
    public void back(final Activity activity) {
    }

    @Override
    public void onStart(final Activity activity) {
    }

    @Override
    public void onStop(final Activity activity) {
    }

    @Override
    public void onPause(final Activity activity) {
    }

    @Override
    public void onResume(final Activity activity) {
    }

    @Override
    public void onDestroy(final Activity activity) {
    }

    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(final Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
    }


    @Override
    public void cleanCache() {
        // Unity Ads manages its own cache here, so this only logs.
        TGSDKUtil.debug(name() + " not support cleanCache");
    }

    @Override
    public void setBannerADListener(ITGBannerADListener bannerADListener) {

    }

    @Override
    public void closeBanner() {

    }

    /**
     * Every Unity error, whether raised during initialization or during playback, is reported both
     * as a show failure for the last scene and as a fetch failure to the monitor.
     */
    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        String errorMsg;

        switch (unityAdsError) {
            case AD_BLOCKER_DETECTED:
                errorMsg = "AD_BLOCKER_DETECTED";
                break;
            case DEVICE_ID_ERROR:
                errorMsg = "DEVICE_ID_ERROR";
                break;
            case FILE_IO_ERROR:
                errorMsg = "FILE_IO_ERROR";
                break;
            case INIT_SANITY_CHECK_FAIL:
                errorMsg = "INIT_SANITY_CHECK_FAIL";
                break;
            case INITIALIZE_FAILED:
                errorMsg = "INITIALIZE_FAILED";
                break;
            case INTERNAL_ERROR:
                errorMsg = "INTERNAL_ERROR";
                break;
            case NOT_INITIALIZED:
                errorMsg = "NOT_INITIALIZED";
                break;
            case SHOW_ERROR:
                errorMsg = "SHOW_ERROR";
                break;
            case VIDEO_PLAYER_ERROR:
                errorMsg = "VIDEO_PLAYER_ERROR";
                break;
            default:
                errorMsg = "UNKNOW";
                break;
        }

        TGSDKUtil.debug("UnityAds onUnityAdsError: " + message + ", " + errorMsg);

        if (listener != null) {
            listener.onShowFailed(showScene, name(), errorMsg);
        }

        if (monitorListener != null) {
            monitorListener.onADFetchFailed(name(), errorMsg);
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

        // Only COMPLETED sets complete to true; ERROR and SKIPPED leave it false, and a skip
        // additionally notifies the monitor.
        boolean complete = false;

        switch (finishState) {
            case COMPLETED:
                complete = true;
                TGSDKUtil.debug("UnityAds onUnityAdsFinish: " + placementId + ", COMPLETED");
                break;
            case ERROR:
                TGSDKUtil.debug("UnityAds onUnityAdsFinish: " + placementId + ", ERROR");
                break;
            case SKIPPED:
                complete = false;
                TGSDKUtil.debug("UnityAds onUnityAdsFinish: " + placementId + ", SKIPPED");
                if (monitorListener != null) {
                    monitorListener.onADSkip(name());
                }


                break;
            default:
                TGSDKUtil.debug("UnityAds onUnityAdsFinish: " + placementId + ", OTHER");
                break;
        }

        // Reward is decided by placement id alone. Only rewardedVideoZone and the award flow
        // placements report onADAward and pass complete to onADClose; any other placement closes
        // with false.
        if (isRewarded(placementId)) {
            // On the rewarded path the award is always reported with the completion flag: a
            // skipped rewarded ad gives onADAward(false) and onADClose with false, while a
            // completed one gives onADAward(true), onADComplete and onADClose with true.
            if (monitorListener != null) {
                monitorListener.onADAward(complete, name());
                if (complete) {
                    monitorListener.onADComplete(showScene, name());
                }

            }

            if (listener != null) {
                listener.onADClose(showScene, name(), complete);
            }
        } else {
            // Non-rewarded completions still reach the monitor, but the close event always carries
            // false.
            if (monitorListener != null && complete) {
                monitorListener.onADComplete(showScene, name());
            }

            if (listener != null) {
                listener.onADClose(showScene, name(), false);
            }
        }

    }

    @Override
    public void onUnityAdsReady(String placementId) {
        // Routes the ready signal by placement; anything not recognized as rewarded, including
        // video flow placements and the default zone, is reported as an interstitial load.
        TGSDKUtil.debug("UnityAds onUnityAdsReady   " + placementId);

        if (preloadListener != null) {
            if (isRewarded(placementId)) {
                preloadListener.onAwardVideoLoaded(name());
            } else {
                preloadListener.onInterstitialVideoLoaded(name());
            }
        }
    }

    /**
     * True for the reward zone and for the placements of award flow entries.
     */
    private boolean isRewarded(String placementId) {
        // The match is an exact, case-sensitive comparison, checked against the current reward
        // zone first and then against the award-type flow entries.
        if (rewardedVideoZone.equals(placementId)) {
            return true;
        }
        if (flows != null) {
            for (TGSDKADFlow.AdFlow adFlow : flows) {
                if (adFlow != null && adFlow.type == TGAdType.TGAdType3rdAward && placementId.equals(adFlow.placement)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        // Playback start is reported as show success for the scene recorded by the last show call;
        // the placement id is not checked.
        TGSDKUtil.debug("UnityAds onUnityAdsStart");

        if (listener != null) {
            listener.onShowSuccess(showScene, name());
        }
    }
}
