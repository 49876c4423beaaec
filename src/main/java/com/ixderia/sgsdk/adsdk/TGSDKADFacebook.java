/*
 * Connects the Facebook Audience Network SDK to the TGSDK ad-plugin interface for rewarded video,
 * interstitial and banner ads. On its first call, preload reads this plugin's ad flows, preloads
 * one ad per flow placement and sets test devices. Every preload call then resolves placement IDs
 * from the SGPROMO settings and fetches the default rewarded or interstitial ad, or builds the
 * banner refresh handler. show first tries a loaded flow ad that checkPrice picks, then falls back
 * to the default ad that couldShow checks. Three SDK listener objects turn SDK events into
 * ITGADListener, monitor and preload callbacks, and reload ads after a close or an error.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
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

import java.util.HashMap;
import java.util.List;

/**
 * 主要接Facebook AD
 */
public class TGSDKADFacebook extends TGSDKADFacebookVersion {
    /**
     * Context for every new ad object. It is set on the first preload and again on each show, so
     * later fetches use the activity from the latest show.
     */
    Activity activity = null;
    /**
     * Receives show, click, close and failure events. setADListener ignores null, so once a
     * listener is set it cannot be cleared through that method.
     */
    private ITGADListener listener = null;
    /**
     * 预加载回调接口
     */
    private ITGPreloadListener preloadListener = null;
    /**
     * 广告监视层回调接口
     */
    private ITGADMonitorListener monitorListener = null;
    private String rewardedPlacementId;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Reset to false at the start of each show, set to true on completion or on click, and
     * reported when the rewarded video closes.
     */
    private boolean couldReward = false;
    private String scene;
    /**
     * Flow entries for this plugin, looked up in tgsdkad.adflow under the key name() ("facebook").
     * Each entry carries an ad type and a placement.
     */
    private List<TGSDKADFlow.AdFlow> flows;

    /**
     * Maps each flow placement to its preloaded Ad. It stays null when no flows were found at the
     * first preload, and checkPrice then returns null.
     */
    private HashMap<String, Ad> ads = null;
    /**
     * Counts retries after rewarded-load errors. Nothing here resets it, so after ten retries
     * onError no longer refetches.
     */
    private short rewardedVideoRetryTimes = 0;
    // one-time setup in preload
    private boolean hasInited = false;
    private String interstitialPlacementId;
    private InterstitialAd interstitialAd;
    private short interstitialVideoRetryTimes = 0;
    private String bannerPlacementId;
    private AdView mAdView;
    /**
     * Scene of the current banner show. It is kept apart from showScene so banner events and
     * full-screen events report their own scenes.
     */
    private String bannerScene = null;
    private String showScene = "";
    /**
     * Refresh period in seconds, copied from the config at banner show time.
     */
    private int bannerInterval;
    //Handler: refresh the banner
    private Handler mHandler;

    @Override
    public void init(TGSDKAD tgsdkad) {
    }

    /**
     * Succeeds only if the support-library RecyclerView class can be loaded by this class's
     * loader. A missing class logs a warning instead of throwing.
     */
    private boolean checkRecyclerview() {
        boolean isAvailable = true;
        ClassLoader classLoader = this.getClass().getClassLoader();
        try {
            classLoader.loadClass("android.support.v7.widget.RecyclerView");
        } catch (ClassNotFoundException e) {
            TGSDKUtil.warning("Facebook require com.android.support:recyclerview-v7:25.3.1 to run");
            isAvailable = false;
        }
        return isAvailable;
    }

    @Override
    public boolean checkParams(TGSDKAD tgsdkad) {
        // Both the placement parameter and the SDK check must pass. The && skips checkADSDK when
        // the parameter is absent.
        if (TGSDKADSDKFactory.checkADSDKParams(name(), "FacebookPlacementId")
                && checkADSDK(tgsdkad)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean checkADSDK(TGSDKAD tgsdkad) {
        // The RecyclerView class is only checked after the AudienceNetworkActivity check passes.
        if (TGSDKADSDKFactory.checkADSDKActivity(name(), "com.facebook.ads.AudienceNetworkActivity")) {
            if (checkRecyclerview()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String name() {
        return "facebook";
    }

    /**
     * Get the platform ID of Facebook
     *
     * @return The string of platform ID
     */
    @Override
    public String platformId() {
        // Fixed ID string that identifies this ad platform.
        return "15";
    }

    /**
     * load the interstitial ad
     */
    private void fetchInterstitialAd() {
        // Without a placement the call does nothing, so an interstitial placement that was never
        // set makes reloadAd and the dismiss callback no-ops.
        if (TextUtils.isEmpty(interstitialPlacementId)) return;

        // Each fetch destroys the earlier ad object and builds a new one. couldShow then checks
        // only the newest one.
        if (interstitialAd != null) interstitialAd.destroy();
        interstitialAd = new InterstitialAd(activity, interstitialPlacementId);
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
    }

    /**
     * Posts the refetch to the UI thread. The counter is raised inside the runnable, so the check
     * at the next line sees only runnables that have already run.
     */
    private synchronized void retryFetchInterstitialAd() {
        if (interstitialVideoRetryTimes < 10) {
            TGSDK.getInstance().runAtUIThread(new Runnable() {
                @Override
                public void run() {
                    interstitialVideoRetryTimes++;
                    fetchInterstitialAd();
                }
            });
        }
    }

    /**
     * Same pattern as fetchInterstitialAd. An empty rewardedPlacementId skips the fetch entirely.
     */
    private void fetchRewardAD() {
        if (TextUtils.isEmpty(rewardedPlacementId)) return;

        // Each fetch destroys the earlier ad object and builds a new one. couldShow then checks
        // only the newest one.
        if (rewardedVideoAd != null) rewardedVideoAd.destroy();
        rewardedVideoAd = new RewardedVideoAd(activity, rewardedPlacementId);
        rewardedVideoAd.setAdListener(rewardedVideoAdListener);
        rewardedVideoAd.loadAd();
    }

    /**
     * Gives up after ten retries. For example, with the counter at 9 one more refetch is posted,
     * and once it runs the counter reaches 10 and further errors stop here.
     */
    private synchronized void retryFetchRewardAD() {
        if (rewardedVideoRetryTimes < 10) {
            TGSDK.getInstance().runAtUIThread(new Runnable() {
                @Override
                public void run() {
                    rewardedVideoRetryTimes++;
                    fetchRewardAD();
                }
            });
        }
    }


    @Override
    public void preload(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig tgsdkadconfig, ITGPreloadListener preloadListener) {
        // A null argument keeps the previously stored preload listener.
        if (preloadListener != null) {
            this.preloadListener = preloadListener;
        }
        // Flows, the activity, flow preloading and test-device settings are handled only on the
        // first call. Later calls skip straight to the placement lookup below.
        if (!hasInited) {
            hasInited = true;
            if (flows == null) {
                if (tgsdkad.adflow != null && tgsdkad.adflow.adflow != null) {
                    if (tgsdkad.adflow.adflow.containsKey(name())) {
                        flows = tgsdkad.adflow.adflow.get(name());
                    }
                }
            }
            // Only the first preload stores the activity here. After that, show replaces it.
            this.activity = activity;
            // Each flow placement gets its own ad, which checkPrice and show look up by placement.
            if (flows != null) {
                ads = new HashMap<>();
                for (TGSDKADFlow.AdFlow f : flows) {
                    // Only rewarded (award) and interstitial (video) flow types get ads. Other
                    // types are left out of the map.
                    if (f.type == TGAdType.TGAdType3rdAward) {
                        RewardedVideoAd flowAd = new RewardedVideoAd(activity, f.placement);
                        // Flow ads share the default listeners, so their load, error and close
                        // events run the same callbacks as the default ads, including the refetch
                        // of the default ad.
                        flowAd.setAdListener(rewardedVideoAdListener);
                        flowAd.loadAd();
                        ads.put(f.placement, flowAd);
                    } else if (f.type == TGAdType.TGAdType3rdVideo) {
                        InterstitialAd flowAd = new InterstitialAd(activity, f.placement);
                        flowAd.setAdListener(interstitialAdListener);
                        flowAd.loadAd();
                        ads.put(f.placement, flowAd);
                    }
                }
            }
            // In the debug environment the SGPROMO hashed ID is registered as a test device, with
            // a literal fallback when it is empty. Otherwise all test devices are cleared.
            if (TGSDK.getInstance().debugEnv) {
                String hashId = tgsdkad.getFromSGPROMO("FacebookHashedId");
                if (hashId == null || hashId.length() == 0) {
                    hashId = "HASHED_ID";
                }
                AdSettings.addTestDevice(hashId);
            } else {
                AdSettings.clearTestDevices();
            }
        }
        // Generic placement, used as the fallback for the banner and rewarded placements.
        String placementId = tgsdkad.getFromSGPROMO("FacebookPlacementId");
        if (!TextUtils.isEmpty(tgsdkad.getFromSGPROMO("FacebookBannerPlacementId"))) {
            this.bannerPlacementId = tgsdkad.getFromSGPROMO("FacebookBannerPlacementId");
        } else {
            // Without a banner-specific ID, the generic placement is used for banners.
            this.bannerPlacementId = placementId;
        }
        switch (tgsdkadconfig.type) {
            case TGAdType3rdAward:
                // The rewarded placement falls back to the generic one. The interstitial case
                // below has no fallback and fetches only when its own ID is set.
                this.rewardedPlacementId = tgsdkad.getFromSGPROMO("FacebookRewardedPlacementId");
                if (TextUtils.isEmpty(this.rewardedPlacementId)) {
                    this.rewardedPlacementId = placementId;
                }
                fetchRewardAD();
                break;
            case TGAdType3rdVideo:
                this.interstitialPlacementId = tgsdkad.getFromSGPROMO("FacebookInterstitialPlacementId");
                if (!TextUtils.isEmpty(this.interstitialPlacementId)) {
                    fetchInterstitialAd();
                }
                break;
            case TGAdType3rdBanner:
                // The refresh handler and its thread are created once. Later banner preloads keep
                // the existing handler.
                if (mHandler != null) break;

                // A dedicated thread whose looper runs the delayed refresh and timeout messages,
                // away from the UI thread.
                HandlerThread handlerThread = new HandlerThread("facebookRefresh");
                handlerThread.start();
                mHandler = new Handler(handlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Message 0 drives the refresh loop: reload the banner, then schedule the
                        // next message 0. The loop stops when mAdView is null at the time the
                        // message arrives.
                        if (msg.what == 0) {
                            TGSDKUtil.warning("Facebook   handleMessage: Refresh");
                            if (mAdView != null) {
                                // handleMessage runs on the "facebookRefresh" thread, so the
                                // reload is posted to the UI thread instead of being called here.
                                // A closeBanner that runs first leaves no banner to reload.
                                TGSDK.getInstance().runAtUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mAdView != null) mAdView.loadAd();
                                    }
                                });
                                // The delay is in milliseconds. For example, bannerInterval 30
                                // gives 30 * 1000 = 30000 ms between reloads.
                                mHandler.sendEmptyMessageDelayed(0, bannerInterval * 1000);
                            }
                        }
                        // Message 1 reports a timed-out banner show. onAdLoaded removes any
                        // pending message 1.
                        if (msg.what == 1) {
                            if (listener != null) {
                                listener.onShowFailed(bannerScene, name(), "Time out");
                            }
                        }
                    }
                };
                break;
            default:
        }
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD tgsdkad) {
        // Each fetch returns at once if its placement is empty, so calling both is harmless for
        // unused ad types.
        fetchInterstitialAd();
        fetchRewardAD();
    }

    @Override
    public TGSDKADFlow.AdFlow checkPrice(TGSDKADConfig adConfig) {
        // With no flows or no preloaded flow ads, show falls through to the default ad.
        if (flows == null || flows.size() <= 0) return null;

        if (ads == null || ads.size() <= 0) return null;

        // Only the first flow whose type matches and whose placement has an ad is checked. If that
        // ad isn't loaded the result is null, and later flows of the same type are not tried.
        for (TGSDKADFlow.AdFlow f : flows) {
            if (f.type == adConfig.type) {
                Ad adItem = ads.get(f.placement);
                if (adItem != null && adItem instanceof RewardedVideoAd) {
                    RewardedVideoAd flowAd = (RewardedVideoAd) adItem;
                    return (flowAd.isAdLoaded() ? f : null);
                } else if (adItem != null && adItem instanceof InterstitialAd) {
                    InterstitialAd flowAd = (InterstitialAd) adItem;
                    return (flowAd.isAdLoaded() ? f : null);
                }
            }
        }
        return null;
    }

    @Override
    public boolean couldShow(TGSDKADConfig tgsdkadconfig) {
        // Rewarded and interstitial ads are showable only when the default ad has finished
        // loading. A banner is showable only when a banner placement exists and no banner is
        // currently shown, so a second show fails until closeBanner clears mAdView.
        boolean couldShow = false;
        switch (tgsdkadconfig.type) {
            case TGAdType3rdAward:
                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                    couldShow = true;
                }
                break;
            case TGAdType3rdVideo:
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    couldShow = true;
                }
                break;
            case TGAdType3rdBanner:
                if (!TextUtils.isEmpty(bannerPlacementId)) {
                    if (mAdView == null) {
                        couldShow = true;
                    }
                }
                break;
            default:
                // Unknown types log a warning and return false.
                TGSDKUtil.warning(name() + " not support [" + tgsdkadconfig.scene + "] AD type");
        }
        return couldShow;
    }

    @Override
    public void setADListener(ITGADListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {

    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener monitorListener) {
        if (monitorListener != null) {
            this.monitorListener = monitorListener;
        }
    }

    @Override
    public void show(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig tgsdkadconfig) {
        // Banner callbacks report bannerScene while full-screen callbacks report showScene, so a
        // banner can stay up without overwriting the scene of a video show.
        if (tgsdkadconfig.type == TGAdType.TGAdType3rdBanner) {
            this.bannerScene = tgsdkadconfig.scene;
        } else {
            this.showScene = tgsdkadconfig.scene;
        }

        this.activity = activity;
        // Cleared before every show so a reward from an earlier video cannot carry over.
        couldReward = false;
        switch (tgsdkadconfig.type) {
            case TGAdType3rdAward:
                try {
                    // A flow ad that checkPrice reports as loaded takes priority over the default
                    // rewarded ad.
                    TGSDKADFlow.AdFlow selectItem = checkPrice(tgsdkadconfig);
                    if (selectItem != null) {
                        Ad adItem = ads.get(selectItem.placement);
                        if (adItem instanceof RewardedVideoAd) {
                            RewardedVideoAd flowAd = (RewardedVideoAd) adItem;
                            boolean success = flowAd.show();
                            if (!success && listener != null) {
                                listener.onShowFailed(tgsdkadconfig.scene, name(), "Facebook AD show return false");
                            }
                        }
                        // Once a flow item is chosen, the default ad is never tried, even if the
                        // flow ad's show returns false.
                        break;
                    }
                    // Fallback path: the default ad is shown only if it has loaded. Otherwise the
                    // listener gets a failure.
                    if (couldShow(tgsdkadconfig)) {
                        boolean success = rewardedVideoAd.show();
                        if (!success && listener != null) {
                            listener.onShowFailed(tgsdkadconfig.scene, name(), "Facebook AD show return false");
                        }
                    } else {
                        if (listener != null) {
                            listener.onShowFailed(tgsdkadconfig.scene, name(), "Facebook AD show return false");
                        }
                    }
                } catch (IllegalStateException e) {
                    if (listener != null) {
                        listener.onShowFailed(tgsdkadconfig.scene, name(), e.getLocalizedMessage());
                    }
                }
                break;
            case TGAdType3rdVideo:
                try {
                    // Same flow-first order as the rewarded case, using interstitial flow ads.
                    TGSDKADFlow.AdFlow selectItem = checkPrice(tgsdkadconfig);
                    if (selectItem != null) {
                        Ad adItem = ads.get(selectItem.placement);
                        if (adItem instanceof InterstitialAd) {
                            InterstitialAd flowAd = (InterstitialAd) adItem;
                            boolean success = flowAd.show();
                            if (!success && listener != null) {
                                listener.onShowFailed(tgsdkadconfig.scene, name(), "Facebook AD show return false");
                            }
                        }
                        break;
                    }
                    if (couldShow(tgsdkadconfig)) {
                        boolean success = interstitialAd.show();
                        if (!success && listener != null) {
                            listener.onShowFailed(tgsdkadconfig.scene, name(), "Facebook AD show return false");
                        }
                    } else {
                        if (listener != null) {
                            listener.onShowFailed(tgsdkadconfig.scene, name(), "Facebook AD show return false");
                        }
                    }
                } catch (IllegalStateException e) {
                    if (listener != null) {
                        listener.onShowFailed(tgsdkadconfig.scene, name(), e.getLocalizedMessage());
                    }
                }
                break;
            case TGAdType3rdBanner:
                if (couldShow(tgsdkadconfig)) {
                    // Saved for the refresh loop, which onAdLoaded starts.
                    bannerInterval = tgsdkadconfig.bannerInterval;
                    // Banner types map to SDK sizes of height 50, 90 and 250.
                    switch (tgsdkadconfig.bannerType) {
                        case TGBannerNormal:
                            mAdView = new AdView(activity, bannerPlacementId, AdSize.BANNER_HEIGHT_50);
                            break;
                        case TGBannerLarge:
                            mAdView = new AdView(activity, bannerPlacementId, AdSize.BANNER_HEIGHT_90);
                            break;
                        case TGBannerMediumRectangle:
                            mAdView = new AdView(activity, bannerPlacementId, AdSize.RECTANGLE_HEIGHT_250);
                            break;
                        default:
                            break;
                    }
                    mAdView.setAdListener(bannerListener);
                    mAdView.loadAd();
                    // Hands the view to the host layout under the banner scene before the load
                    // completes. Success or failure arrives later through bannerListener.
                    tgsdkad.setBannerView(activity, mAdView, bannerScene);
                } else {
                    if (listener != null) {
                        listener.onShowFailed(tgsdkadconfig.scene, name(), "Facebook AD show return false");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void back(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * 广告清理缓存接口
     */
    @Override
    public void cleanCache() {
        // Only logs that cleaning the cache is unsupported.
        TGSDKUtil.debug(name() + " not support cleanCache");
    }

    /*
     * Banner广告监听接口
     */
    @Override
    public void setBannerADListener(ITGBannerADListener listener) {

    }

    @Override
    public void closeBanner() {
        // The work runs on the UI thread. The finally block fires onADClose and clears pending
        // refresh and timeout messages even if destroy throws.
        TGSDK.getInstance().runAtUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdView != null) {
                        // Dispose of the banner ad
                        mAdView.destroy();
                        // Setting mAdView to null ends the refresh loop and lets couldShow accept
                        // a new banner.
                        mAdView = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (listener != null) {
                        listener.onADClose(bannerScene, name(), false);
                    }
                    if (mHandler != null) {
                        // A null token removes every pending message and callback on the refresh
                        // handler.
                        mHandler.removeCallbacksAndMessages(null);
                    }
                }
            }
        });
    }

    /**
     * set the reward listener
     */
    private RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoCompleted() {
            // Completion marks the reward as earned and tells the monitor layer, using the scene
            // of the last show.
            TGSDKUtil.debug("Facebook onRewardedVideoCompleted");

            couldReward = true;
            if (monitorListener != null) {
                monitorListener.onADComplete(showScene, name());
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            TGSDKUtil.debug("Facebook onLoggingImpression: " + ad.getPlacementId());
            // The impression, not the show call, is reported as a successful show.
            if (listener != null) {
                listener.onShowSuccess(showScene, name());
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            TGSDKUtil.debug("Facebook Reward AD onRewardedVideoClosed");

            // The monitor gets the reward flag first, then the main listener gets the close with
            // the same flag.
            if (monitorListener != null) {
                monitorListener.onADAward(couldReward, name());
            }
            if (listener != null) {
                listener.onADClose(showScene, name(), couldReward);
            }
            // Reloads the default rewarded ad after any close, including closes of flow ads, which
            // share this listener.
            fetchRewardAD();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            String err = "Facebook onError: " + ad.getPlacementId()
                    + ", " + adError.getErrorCode() + " - " + adError.getErrorMessage();
            TGSDKUtil.debug(err);
            if (monitorListener != null) {
                monitorListener.onADFetchFailed(name(), err);
            }
            // Each load error retries at most ten times over the object's life, limited by
            // rewardedVideoRetryTimes.
            retryFetchRewardAD();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            TGSDKUtil.debug("Facebook onAdLoaded: " + ad.getPlacementId());
            if (preloadListener != null) {
                // Fires for any rewarded ad that loads, default or flow.
                preloadListener.onAwardVideoLoaded(name());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            TGSDKUtil.debug("Facebook onAdClicked: " + ad.getPlacementId());
            // A click also sets couldReward, so clicking marks the reward as earned even if the
            // video is not completed.
            couldReward = true;
            if (listener != null) {
                listener.onADClick(showScene, name());
            }
        }
    };

    private InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDismissed(Ad ad) {
            // A dismissal counts as completion for the monitor. It closes with no reward and then
            // reloads the default interstitial.
            TGSDKUtil.debug("Facebook onInterstitialDismissed: " + ad.getPlacementId());
            if (monitorListener != null) {
                monitorListener.onADComplete(showScene, name());
            }
            if (listener != null) {
                listener.onADClose(showScene, name(), false);
            }
            fetchInterstitialAd();
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            TGSDKUtil.debug("Facebook onInterstitialDisplayed: " + ad.getPlacementId());
            if (listener != null) {
                listener.onShowSuccess(showScene, name());
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            String err = "Facebook onError: " + ad.getPlacementId()
                    + ", " + adError.getErrorCode() + " - " + adError.getErrorMessage();
            TGSDKUtil.debug(err);
            if (monitorListener != null) {
                monitorListener.onADFetchFailed(name(), err);
            }
            retryFetchInterstitialAd();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            TGSDKUtil.debug("Facebook onAdLoaded: " + ad.getPlacementId());
            if (preloadListener != null) {
                // Fires for any interstitial that loads, default or flow.
                preloadListener.onInterstitialVideoLoaded(name());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            TGSDKUtil.debug("Facebook onAdClicked: " + ad.getPlacementId());
            if (listener != null) {
                listener.onADClick(showScene, name());
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // onInterstitialDisplayed has already reported the show.
            TGSDKUtil.debug("Facebook onLoggingImpression: " + ad.getPlacementId());
        }
    };

    private AdListener bannerListener = new AdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            TGSDKUtil.debug("Facebook   onError: " + adError.getErrorMessage());
            if (listener != null) {
                listener.onShowFailed(bannerScene, name(), adError.getErrorMessage());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            TGSDKUtil.debug("Facebook    onAdLoaded: ");
            if (mHandler != null) {
                // Drops a pending timeout. The refresh loop is scheduled only when no message 0 is
                // pending, because each reload from the loop fires onAdLoaded again and would
                // otherwise add a second loop.
                mHandler.removeMessages(1);
                if (!mHandler.hasMessages(0)) {
                    mHandler.sendEmptyMessageDelayed(0, bannerInterval * 1000);
                }
            }
            if (listener != null) {
                // Each successful load, including every refresh, reports a show success for the
                // banner scene.
                listener.onShowSuccess(bannerScene, name());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            TGSDKUtil.debug("Facebook    onAdClicked: ");
            if (listener != null) {
                listener.onADClick(bannerScene, name());
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            TGSDKUtil.debug("Facebook   onLoggingImpression: ");
        }
    };
}
