/*
 * Adapts the host ad framework's adapter interface to the IronSource mediation SDK for
 * interstitial-style ads and rewarded video. The first preload starts a one-time background task
 * that fetches the advertiser id and then, on the UI thread, registers two IronSource listeners
 * and initialises the SDK. Those listeners turn IronSource callbacks into calls on the framework's
 * preload, monitor and ad listeners, which the framework hands in and may leave null. A show
 * records the scene and the reward or completion flags that the later callbacks read, so a show is
 * expected before its callbacks. In the shown code IronSource is only initialised by preload, so
 * preload must run before any ad can be ready.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGBannerADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADFlow;

class TGSDKADIronsource extends TGSDKADIronsourceVersion {
    /**
     * Set before the init task starts, so a second preload made while the task is still running
     * does not start a second init.
     */
    private boolean hasInited = false;
    /** Set once IronSource.init has run. */
    private boolean initDone = false;
    /** Set by an interstitial-backed preload made before init has run; init then loads one. */
    private boolean interstitialWanted = false;
    /**
     * Scene of the most recent successful show. Every ad callback passes it along, and it keeps
     * the previous show's value until the next show replaces it.
     */
    private String showScene;
    /**
     * True only while the current interstitial was shown for a video-type config. It is read when
     * the interstitial closes.
     */
    private boolean playVideo = false;
    /**
     * Set by the rewarded callback and read on close. Each rewarded show resets it, so a reward
     * never carries over from an earlier video.
     */
    private boolean couldReward = false;
    /**
     * Only the listener from the latest preload call is kept, and it receives every later load
     * event.
     */
    private ITGPreloadListener preloadListener;
    private ITGADMonitorListener monitorListener;
    private ITGADListener itgadListener;

    /**
     * Registered with IronSource in the init task and serves all three interstitial-backed ad
     * types.
     */
    private InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            TGSDKUtil.debug("Ironsource onInterstitialAdReady");
            // Video, pop and CP configs are all served by the same IronSource interstitial, so one
            // ready event is reported as both an interstitial video load and an interstitial load.
            if (preloadListener != null) {
                preloadListener.onInterstitialVideoLoaded(name());
                preloadListener.onInterstitialLoaded(name());
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            TGSDKUtil.debug("Ironsource onInterstitialAdLoadFailed : " + ironSourceError.getErrorMessage());
            if (monitorListener != null) {
                monitorListener.onADFetchFailed(name(), ironSourceError.getErrorMessage());
            }
        }

        @Override
        public void onInterstitialAdOpened() {
            TGSDKUtil.debug("Ironsource onInterstitialAdOpened");
        }

        @Override
        public void onInterstitialAdClosed() {
            TGSDKUtil.debug("Ironsource onInterstitialAdClosed");
            // Completion is reported only when the closed interstitial was shown for a video
            // config, because show sets playVideo just for that type.
            if (monitorListener != null && playVideo) {
                monitorListener.onADComplete(showScene, name());
            }
            if (itgadListener != null) {
                // Interstitials never grant a reward, so the close always passes false.
                itgadListener.onADClose(showScene, name(), false);
            }
            // Queues the next interstitial straight after a close. Preload only asks for one when
            // none is ready, so this keeps one coming for the next couldShow check.
            IronSource.loadInterstitial();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            TGSDKUtil.debug("Ironsource onInterstitialAdShowSucceeded");
            if (itgadListener != null) {
                itgadListener.onShowSuccess(showScene, name());
            }
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            TGSDKUtil.debug("Ironsource onInterstitialAdShowFailed : " + ironSourceError.getErrorMessage());
            if (itgadListener != null) {
                itgadListener.onShowFailed(showScene, name(), ironSourceError.getErrorMessage());
            }
        }

        @Override
        public void onInterstitialAdClicked() {
            TGSDKUtil.debug("Ironsource onInterstitialAdClicked");
            if (itgadListener != null) {
                itgadListener.onADClick(showScene, name());
            }
        }
    };

    /**
     * Turns IronSource rewarded-video events into the framework's show, click, award and close
     * callbacks.
     */
    private RewardedVideoListener rewardedListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {
            TGSDKUtil.debug("Ironsource onRewardedVideoAdStarted");
            if (itgadListener != null) {
                itgadListener.onShowSuccess(showScene, name());
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            TGSDKUtil.debug("Ironsource onRewardedVideoAdClosed");
            // Award is reported only if IronSource sent its rewarded event before this close. For
            // example, a video skipped early closes with couldReward still false, and only
            // onADClose fires, with false.
            if (couldReward && monitorListener != null) {
                monitorListener.onADAward(couldReward, name());
            }
            if (itgadListener != null) {
                itgadListener.onADClose(showScene, name(), couldReward);
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean rewardAvailable) {
            TGSDKUtil.debug("Ironsource onRewardedVideoAvailabilityChanged : " + String.valueOf(rewardAvailable));
            // Only the change to available is reported. A change to unavailable is logged and
            // nothing else happens.
            if (preloadListener != null && rewardAvailable) {
                preloadListener.onAwardVideoLoaded(name());
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {
            TGSDKUtil.debug("Ironsource onRewardedVideoAdStarted");
        }

        @Override
        public void onRewardedVideoAdEnded() {
            TGSDKUtil.debug("Ironsource onRewardedVideoAdEnded");
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            TGSDKUtil.debug("Ironsource onRewardedVideoAdRewarded");
            // Recorded here rather than reported at once, so the close handler can pass the same
            // verdict to both the monitor and the ad listener.
            couldReward = true;
            if (monitorListener != null) {
                monitorListener.onADComplete(showScene, name());
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            TGSDKUtil.debug("Ironsource onRewardedVideoAdShowFailed : " + ironSourceError.getErrorMessage());
            if (itgadListener != null) {
                itgadListener.onShowFailed(showScene, name(), ironSourceError.getErrorMessage());
            }
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            TGSDKUtil.debug("Ironsource onRewardedVideoAdClicked");
            if (itgadListener != null) {
                itgadListener.onADClick(showScene, name());
            }
        }
    };

    @Override
    public void init(TGSDKAD sdkad) {

    }

    @Override
    public boolean checkParams(TGSDKAD sdkad) {
        // Passes only when the IronSourceAppKey setting is present and all three IronSource
        // activities checked by checkADSDK are found.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "IronSourceAppKey") && checkADSDK(sdkad);
    }

    @Override
    public boolean checkADSDK(TGSDKAD sdkad) {
        return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.ironsource.sdk.controller.ControllerActivity") &&
                TGSDKADSDKFactory.checkADSDKActivity(name(), "com.ironsource.sdk.controller.InterstitialActivity") &&
                TGSDKADSDKFactory.checkADSDKActivity(name(), "com.ironsource.sdk.controller.OpenUrlActivity");
    }

    @Override
    public String name() {
        return "ironsource";
    }

    @Override
    public String platformId() {
        return "35";
    }

    @Override
    public void preload(final Activity activity, TGSDKAD sdkad, final TGSDKADConfig config, ITGPreloadListener listener) {
        // The interstitial request below applies to every preload, not just the first, while the
        // init block further down runs once.
        preloadListener = listener;
        // Interstitial-backed types ask for an interstitial, whatever the first preload's type:
        // when init runs, or at once if it has run and none is ready.
        switch (config.type) {
            case TGAdType3rdVideo:
            case TGAdType3rdPop:
            case TGAdType3rdCP:
                // Before init finishes the request is only remembered, and the init task makes it.
                // After init, a load is asked for only when no interstitial is already ready.
                if (!initDone) {
                    interstitialWanted = true;
                } else if (!IronSource.isInterstitialReady()) {
                    IronSource.loadInterstitial();
                }
                break;
            default:
                break;
        }
        if (!hasInited) {
            hasInited = true;
            // Read on the calling thread before the task starts, and captured for onPostExecute.
            final String appkey = sdkad.getFromSGPROMO("IronSourceAppKey");
            // The advertiser id is fetched in doInBackground, off the main thread. The SDK setup
            // then runs in onPostExecute, on the UI thread.
            AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    return IronSource.getAdvertiserId(activity);
                }

                @Override
                protected void onPostExecute(String id) {
                    // A null or empty advertiser id falls back to the fixed user id "userId".
                    IronSource.setUserId(TextUtils.isEmpty(id) ? "userId" : id);
                    // Both listeners are set before init, so the load and availability events that
                    // follow init are delivered to them.
                    IronSource.setRewardedVideoListener(rewardedListener);
                    IronSource.setInterstitialListener(interstitialListener);
                    IronSource.init(activity, appkey);
                    // Set only after init has returned, so a preload arriving before this point
                    // records interstitialWanted instead of loading early.
                    initDone = true;
                    if (interstitialWanted) {
                        IronSource.loadInterstitial();
                    }
                }
            };
            asyncTask.execute();
        }
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD sdkad) {

    }

    @Override
    public TGSDKADFlow.AdFlow checkPrice(TGSDKADConfig adConfig) {
        return null;
    }

    @Override
    public boolean couldShow(TGSDKADConfig config) {
        // Stays false for any type not listed, which also logs a warning naming the scene.
        boolean result = false;
        switch (config.type) {
            case TGAdType3rdVideo:
            case TGAdType3rdPop:
            case TGAdType3rdCP:
                // Video, pop and CP all depend on the single interstitial slot, so they become
                // showable together.
                result = IronSource.isInterstitialReady();
                break;
            case TGAdType3rdAward:
                result = IronSource.isRewardedVideoAvailable();
                break;
            default:
                TGSDKUtil.warning(name() + " not support [" + config.scene + "] AD type");
                break;
        }
        return result;
    }

    @Override
    public void setADListener(ITGADListener listener) {
        this.itgadListener = listener;
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {

    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {
        this.monitorListener = listener;
    }

    @Override
    public void show(Activity activity, TGSDKAD sdkad, TGSDKADConfig config) {
        // When nothing is ready, show does nothing and no listener is called. The scene and flags
        // keep their previous values.
        if (couldShow(config)) {
            showScene = config.scene;
            // Cleared on every show so that only a video show's interstitial close reports
            // completion.
            playVideo = false;
            switch (config.type) {
                case TGAdType3rdVideo:
                    // This flag makes the interstitial close report completion to the monitor.
                    // Every show clears it first, so only a video show's close reports it.
                    playVideo = true;
                    // falls through: video ads are shown as interstitials
                case TGAdType3rdPop:
                case TGAdType3rdCP:
                    // Looks up the placement per scene first, then the shared key, then uses
                    // IronSource's default placement. For example, scene "shop" tries
                    // IronSourceInterstitialPlacementName_shop, then
                    // IronSourceInterstitialPlacementName, and if both are empty it calls
                    // showInterstitial() with no name.
                    String interstitialPlacementName = sdkad.getFromSGPROMO("IronSourceInterstitialPlacementName_" + config.scene);
                    if (TextUtils.isEmpty(interstitialPlacementName)) {
                        interstitialPlacementName = sdkad.getFromSGPROMO("IronSourceInterstitialPlacementName");
                    }
                    if (TextUtils.isEmpty(interstitialPlacementName)) {
                        IronSource.showInterstitial();
                    } else {
                        IronSource.showInterstitial(interstitialPlacementName);
                    }
                    break;
                case TGAdType3rdAward:
                    // Reset before showing, so the close callback only sees a reward earned during
                    // this video.
                    couldReward = false;
                    // Uses the same lookup order as interstitials: the scene key, then the shared
                    // key, then IronSource's default placement.
                    String videoPlacementName = sdkad.getFromSGPROMO("IronSourceVideoPlacementName_" + config.scene);
                    if (TextUtils.isEmpty(videoPlacementName)) {
                        videoPlacementName = sdkad.getFromSGPROMO("IronSourceVideoPlacementName");
                    }
                    if (TextUtils.isEmpty(videoPlacementName)) {
                        IronSource.showRewardedVideo();
                    } else {
                        IronSource.showRewardedVideo(videoPlacementName);
                    }
                    break;
                default:
                    break;
            }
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
        // Passes the host activity's pause through to IronSource. onResume below passes the resume
        // the same way.
        IronSource.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        IronSource.onResume(activity);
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

    @Override
    public void cleanCache() {

    }

    @Override
    public void setBannerADListener(ITGBannerADListener bannerADListener) {

    }

    @Override
    public void closeBanner() {

    }
}
