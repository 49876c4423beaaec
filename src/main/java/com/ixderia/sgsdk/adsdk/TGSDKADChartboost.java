/*
 * Connects the Chartboost SDK to the TGSDK ad-network interface. The first preload starts
 * Chartboost and makes this adapter its delegate. Each preload then caches an interstitial or a
 * rewarded video at the "Default" location, depending on the ad type, and show plays that cached
 * ad. Chartboost's callbacks come back into this object and are forwarded to the preload, ad and
 * monitor listeners. Two fields carry state between a show and its callbacks: showScene, the scene
 * being shown, and couldReward, whether a reward was earned. The activity lifecycle hooks pass
 * straight through to Chartboost.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Model.CBError;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGBannerADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADFlow;

public class TGSDKADChartboost extends TGSDKADChartboostVersion{
    /**
     * Listeners stay null until their setters or preload supply one, so every callback checks for
     * null before using them.
     */
    private ITGADListener listener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGADMonitorListener monitorListener = null;

    /**
     * Reset to false by show, set to true by a rewarded-video click or completion, and read and
     * cleared when the rewarded video is dismissed.
     */
    private boolean couldReward = false;
    /**
     * Guards the one-time Chartboost start inside preload; it is never reset, so later preloads
     * only request caching.
     */
    private boolean hasInited = false;

    /**
     * Holds the scene of the most recent show call, because Chartboost callbacks only report the
     * location ("Default"), not the TGSDK scene.
     */
    private String showScene = "";

    @Override
    public void init(TGSDKAD tgsdkad) {
    }

    @Override
    public boolean checkParams(TGSDKAD tgsdkad) {
        // All three checks must pass: both SGPROMO keys must be configured and the Chartboost
        // impression activity must be declared.
        if (TGSDKADSDKFactory.checkADSDKParams(this.name(), "ChartboostAppId") && TGSDKADSDKFactory.checkADSDKParams(this.name(), "ChartboostAppSignature") && checkADSDK(tgsdkad))
            return true;

        return false;
    }

    @Override
    public boolean checkADSDK(TGSDKAD tgsdkad) {
        return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.chartboost.sdk.CBImpressionActivity");
    }

    @Override
    public String name() {
        return "chartboost";
    }

    @Override
    public String platformId() {
        return "3";
    }

    @Override
    public void preload(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig config, ITGPreloadListener listener) {
        // A null argument keeps the previously stored preload listener instead of clearing it.
        if (null != listener)
            preloadListener = listener;

        // The flag is set before starting Chartboost, so a second preload never repeats this
        // block.
        if (!hasInited) {
            hasInited = true;
            String GDPR_consent_status = TGSDK.getUserGDPRConsentStatus();
            // A null or empty consent status leaves Chartboost's data collection setting
            // untouched; "no" in any case restricts collection, and any other non-empty value
            // passes false.
            if (!TextUtils.isEmpty(GDPR_consent_status)) {
                Chartboost.restrictDataCollection(activity, "no".equalsIgnoreCase(GDPR_consent_status));
            }
            String appid = tgsdkad.getFromSGPROMO("ChartboostAppId");
            String appsig = tgsdkad.getFromSGPROMO("ChartboostAppSignature");

            Chartboost.startWithAppId(activity, appid, appsig);
            // Registering this adapter as the delegate is what routes the did... callbacks below
            // to it.
            Chartboost.setDelegate(this);
            Chartboost.setAutoCacheAds(true);

            // These replay create and start for the given activity, since Chartboost is first
            // started here and not from that activity's own lifecycle.
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
        }

        // Video, pop and CP types all share the interstitial cache, and the award type uses the
        // rewarded cache; a cache request is only made when nothing is already available.
        switch (config.type) {
            case TGAdType3rdVideo:
            case TGAdType3rdPop:
            case TGAdType3rdCP:
                if (!Chartboost.hasInterstitial("Default")) {
                    Chartboost.cacheInterstitial("Default");
                }
                break;
            case TGAdType3rdAward:
                if (!Chartboost.hasRewardedVideo("Default"))
                    Chartboost.cacheRewardedVideo("Default");
                break;
            default:
                break;
        }
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD tgsdkad) {
        // Refreshes both caches whatever ad type triggered the reload.
        if (!Chartboost.hasInterstitial("Default"))
            Chartboost.cacheInterstitial("Default");
        if (!Chartboost.hasRewardedVideo("Default"))
            Chartboost.cacheRewardedVideo("Default");
    }

    @Override
    public TGSDKADFlow.AdFlow checkPrice(TGSDKADConfig config) {
        return null;
    }

    @Override
    public boolean couldShow(TGSDKADConfig config) {
        // Unsupported types log a warning and report false.
        boolean could_show = false;
        switch (config.type) {
            case TGAdType3rdVideo:
            case TGAdType3rdPop:
            case TGAdType3rdCP:
                could_show = Chartboost.hasInterstitial("Default");
                break;
            case TGAdType3rdAward:
                could_show = Chartboost.hasRewardedVideo("Default");
                break;
            default:
                TGSDKUtil.warning(name() + " not support [" + config.scene + "] AD type");
                break;
        }
        return could_show;
    }

    @Override
    public void setADListener(ITGADListener listener) {
        if (null != listener)
            this.listener = listener;
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {
        if (null != listener)
            this.monitorListener = listener;
    }

    @Override
    public void show(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig adConfig) {
        // The reward flag and scene are reset before the availability check, so callbacks from
        // this show report this scene, and a failed check reports through onShowFailed.
        couldReward = false;
        showScene = adConfig.scene;
        if (!couldShow(adConfig)) {
            if (null != listener) listener.onShowFailed(adConfig.scene, name(), "couldShow return false");
            return;
        }
        switch (adConfig.type) {
            case TGAdType3rdVideo:
            case TGAdType3rdPop:
            case TGAdType3rdCP:
                Chartboost.showInterstitial("Default");
                break;
            case TGAdType3rdAward:
                Chartboost.showRewardedVideo("Default");
                break;
            default:
                TGSDKUtil.warning(name() + " not support [" + adConfig.scene + "] AD type");
                if (null != listener) listener.onShowFailed(adConfig.scene, name(), "Chartboost unknow ad type");
                break;
        }
    }

    @Override
    public void didDisplayInterstitial(String location) {
        TGSDKUtil.debug("Chartboost didDisplayInterstitial: " + location);
        // Success is reported with the stored scene, not the Chartboost location.
        if (null != listener) listener.onShowSuccess(showScene, name());
        super.didDisplayInterstitial(location);
        // 播放开始之后 启动一次缓存
        Chartboost.cacheInterstitial("Default");
    }

    @Override
    public void didCacheInterstitial(String location) {
        TGSDKUtil.debug("Chartboost didCacheInterstitial: " + location);
        // One interstitial cache serves three ad types, so it reports both interstitial and
        // interstitial-video as loaded.
        if (null != preloadListener) {
            preloadListener.onInterstitialLoaded(name());
            preloadListener.onInterstitialVideoLoaded(name());
        }
        super.didCacheInterstitial(location);
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        // Load failures go only to the monitor listener; the ad listener is not told.
        String err = "Chartboost didFailToLoadInterstitial : " + location + " - " + error.toString();
        TGSDKUtil.debug(err);
        if (null != monitorListener) monitorListener.onADFetchFailed(name(), err);
        super.didFailToLoadInterstitial(location, error);
    }

    @Override
    public void didDismissInterstitial(String location) {
        TGSDKUtil.debug("Chartboost didDismissInterstitial: " + location);
        // Interstitial dismissal always closes with reward false, and the monitor hears completion
        // here rather than on display.
        if (null != monitorListener) monitorListener.onADComplete(showScene, name());
        if (null != listener) listener.onADClose(showScene, name(), false);
        super.didDismissInterstitial(location);
    }

    @Override
    public void didCloseInterstitial(String location) {
        // Only logs; the close events for listeners are sent from the dismiss callback.
        TGSDKUtil.debug("Chartboost didCloseInterstitial: " + location);
        super.didCloseInterstitial(location);
    }

    @Override
    public void didClickInterstitial(String location) {
        TGSDKUtil.debug("Chartboost didClickInterstitial: " + location);
        if (null != listener) listener.onADClick(showScene, name());
        super.didClickInterstitial(location);
    }

    @Override
    public void didDisplayRewardedVideo(String location) {
        TGSDKUtil.debug("Chartboost didDisplayRewardedVideo: " + location);
        if (null != listener) listener.onShowSuccess(showScene, name());
        super.didDisplayRewardedVideo(location);
        // 播放开始之后 启动一次缓存
        Chartboost.cacheRewardedVideo("Default");
    }

    @Override
    public void didCacheRewardedVideo(String location) {
        // Tells the preload listener that the award video is ready.
        TGSDKUtil.debug("Chartboost didCacheRewardedVideo: " + location);
        if (null != preloadListener) preloadListener.onAwardVideoLoaded(name());
        super.didCacheRewardedVideo(location);
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        String err = "Chartboost didFailToLoadRewardedVideo : " + location + " - " + error.toString();
        TGSDKUtil.debug(err);
        if (null != monitorListener) monitorListener.onADFetchFailed(name(), err);
        super.didFailToLoadRewardedVideo(location, error);
    }

    @Override
    public void didDismissRewardedVideo(String location) {
        TGSDKUtil.debug("Chartboost didDismissRewardedVideo: " + location);
        // The reward is decided at dismissal. For example, if the video plays to the end,
        // didCompleteRewardedVideo sets couldReward, so this reports onADAward(true) and onADClose
        // with true. The flag is then cleared so a stray later dismissal reports false.
        if (null != monitorListener) monitorListener.onADAward(couldReward, name());
        if (null != listener) listener.onADClose(showScene, name(), couldReward);
        couldReward = false;
        super.didDismissRewardedVideo(location);
    }

    @Override
    public void didCloseRewardedVideo(String location) {
        // Only logs; listener events come from the dismiss callback.
        TGSDKUtil.debug("Chartboost didCloseRewardedVideo: " + location);
        super.didCloseRewardedVideo(location);
    }

    @Override
    public void didClickRewardedVideo(String location) {
        TGSDKUtil.debug("Chartboost didClickRewardedVideo: " + location);
        // A click also counts as earning the reward, even if the video was not completed.
        couldReward = true;
        if (null != listener) listener.onADClick(showScene, name());
        super.didClickRewardedVideo(location);
    }

    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        TGSDKUtil.debug("Chartboost didCompleteRewardedVideo: " + location);
        // Only marks the reward as earned; the reward amount argument is not passed on, and the
        // listeners hear about the reward at dismissal.
        couldReward = true;
        if (null != monitorListener) monitorListener.onADComplete(showScene, name());
        super.didCompleteRewardedVideo(location, reward);
    }

    @Override
    public void setBannerADListener(ITGBannerADListener bannerADListener) {
    }

    @Override
    public void closeBanner() {
    }

    @Override
    public void back(Activity activity) {
        // Lets Chartboost handle the back press.
        Chartboost.onBackPressed();
    }

    @Override
    public void onPause(Activity activity) {
        // The remaining lifecycle hooks forward pause, resume, start and stop to Chartboost;
        // destroy, activity results and permission results are ignored.
        Chartboost.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Chartboost.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Chartboost.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Chartboost.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void cleanCache() {
        // Only logs a debug message; no cache is cleared.
        TGSDKUtil.debug(name() + " not support cleanCache");
    }
}
