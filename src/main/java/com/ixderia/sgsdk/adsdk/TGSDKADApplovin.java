/*
 * Adapts the AppLovin SDK to the TGSDK ad interface for four ad types: interstitial (CP and Pop),
 * interstitial video, banner and rewarded video. preload sets up the SDK once, reads the zone IDs
 * and starts loads, and the load callbacks store the ads that couldShow then checks. show plays a
 * stored ad or builds the banner, and AppLovin's display, click, reward and playback callbacks are
 * turned into reports to the TGSDK listeners. Scene names and the reward flag are kept in fields
 * between show and the later callbacks, so preload must run before show for any type.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own AppLovin listener for rewarded ads and for click and playback events, while
 * inner listener objects handle interstitial and video load and display separately.
 */
public class TGSDKADApplovin extends TGSDKADApplovinVersion implements
        com.applovin.sdk.AppLovinAdLoadListener, AppLovinAdDisplayListener,
        AppLovinAdVideoPlaybackListener, AppLovinAdClickListener, AppLovinAdRewardListener{

    /**
     * Runs on its own background thread: message 0 refreshes the banner and message 1 is the
     * banner load timeout.
     */
    private Handler mHandler;
    /**
     * Scene of the latest non-banner show, used by all full-screen callbacks because AppLovin's
     * callbacks carry no scene.
     */
    private String showScene = "";
    /**
     * Set by userRewardVerified during a rewarded show and reported, then cleared, when the ad is
     * hidden.
     */
    private boolean couldReward = false;
    private ITGADListener listener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGADMonitorListener monitorListener = null;
    private String videoZoneID, interstitialZoneID;
    /**
     * One reusable dialog each for interstitials and interstitial videos, replaced by a new dialog
     * after every close.
     */
    private AppLovinInterstitialAdDialog ad = null, videoAd = null;

    /**
     * Rewarded ads keyed by ad flow placement; built once, so the placement picked at that time is
     * the only one it ever holds.
     */
    private HashMap<String, AppLovinIncentivizedInterstitial> ads = null;
    /**
     * Rewarded ad for the default reward zone, used when no flow placement is ready.
     */
    private AppLovinIncentivizedInterstitial rewardAd;
    /**
     * Loaded ads waiting to be shown; show sets them back to null, so each loaded ad plays at most
     * once.
     */
    private AppLovinAd appLovinAd, appLovinVideoAd;
    private String bannerZoneID = "";
    private TGSDKAD tgSDKAD;
    private AppLovinAdView adView;
    private String bannerScene = null;
    private Activity activity;
    private AppLovinSdk sdk;
    /**
     * Ordered ad flow entries for this network, indexed by the stored show count.
     */
    private List<TGSDKADFlow.AdFlow> flows;
    /**
     * Seconds between banner refreshes, taken from the banner config on show.
     */
    private int bannerInterval;
    @Override
    public void init(TGSDKAD tgSDKAD) {

    }

    @Override
    public boolean checkParams(TGSDKAD tgSDKAD) {
        // Both the SDK key parameter and the activity check must pass.
        if(TGSDKADSDKFactory.checkADSDKParams(name(),"ApplovinSDKKey") && checkADSDK(tgSDKAD)){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public boolean checkADSDK(TGSDKAD tgSDKAD) {
        return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.applovin.adview.AppLovinInterstitialActivity");
     }

    /**
     * Used as the key into the ad flow map and as the network name in every listener report.
     */
    @Override
    public String name() {
        return "applovin";
    }

    @Override
    public String platformId() {
        return "6";
    }

    @Override
    public void preload(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig adConfig, ITGPreloadListener preloadListener){
        // A null listener keeps any listener from an earlier preload.
        if(preloadListener!=null)
            this.preloadListener = preloadListener;
        this.activity = activity;
        // Zone IDs are read again on every preload, even after the SDK is set up.
        String rewardZoneID = tgsdkad.getFromSGPROMO("ApplovinRewardZoneID");
        interstitialZoneID = tgsdkad.getFromSGPROMO("ApplovinInterstitialZoneID");
        bannerZoneID = tgsdkad.getFromSGPROMO("ApplovinBannerZoneID");
        videoZoneID = tgsdkad.getFromSGPROMO("ApplovinVideoZoneID");
        // The SDK and flows are set up only on the first preload; privacy flags are applied before
        // the SDK is created.
        if(sdk == null) {
            String user_status = TGSDK.getUserGDPRConsentStatus();
            if (!TextUtils.isEmpty(user_status)) {
                // Any non-empty status other than "yes" (case ignored) is passed as no consent; an
                // empty status leaves the setting unchanged.
                boolean hasConsent = "yes".equalsIgnoreCase(user_status);
                AppLovinPrivacySettings.setHasUserConsent(hasConsent, activity);
            }
            String isAgeRestrictedUser = TGSDK.getIsAgeRestrictedUser();
            // Only a "yes" value sets the age restriction; it is never set to false here.
            if (!TextUtils.isEmpty(isAgeRestrictedUser) && "yes".equalsIgnoreCase(isAgeRestrictedUser)) {
                AppLovinPrivacySettings.setIsAgeRestrictedUser(true, activity);
            }
            String appLovinSDKKey = tgsdkad.getFromSGPROMO("ApplovinSDKKey");
            AppLovinSdkSettings settings = new AppLovinSdkSettings();
            settings.setVerboseLogging(TGSDK.getInstance().debugEnv);
            sdk = AppLovinSdk.getInstance(appLovinSDKKey, settings, activity);
            sdk.initialize(appLovinSDKKey, settings, activity);
            // Flows are read only here, so later changes to the ad flow are not picked up.
            if (tgsdkad.adflow != null && tgsdkad.adflow.adflow != null && tgsdkad.adflow.adflow.containsKey(name())) flows = tgsdkad.adflow.adflow.get(name());
        }
        switch (adConfig.type){
            case TGAdType3rdCP:
            case TGAdType3rdPop:
                // The dialog is made only once and only with a zone ID; the loaded ad reaches
                // adLoadListener, which stores it for show.
                if(ad==null && !TextUtils.isEmpty(interstitialZoneID)) {
                    this.ad = com.applovin.adview.AppLovinInterstitialAd.create(
                            sdk, activity);
                    this.ad.setAdClickListener(this);
                    this.ad.setAdDisplayListener(this.adDisplayListener);
                    this.ad.setAdVideoPlaybackListener(this);
                    sdk.getAdService().loadNextAdForZoneId(interstitialZoneID,this.adLoadListener);
                }
                break;
            case TGAdType3rdVideo:
                if(videoAd==null && !TextUtils.isEmpty(videoZoneID)) {
                    this.videoAd = com.applovin.adview.AppLovinInterstitialAd.create(
                            sdk, activity);
                    this.videoAd.setAdClickListener(this);
                    this.videoAd.setAdDisplayListener(this.videoAdDisplayListener);
                    this.videoAd.setAdVideoPlaybackListener(this);
                    sdk.getAdService().loadNextAdForZoneId(videoZoneID,this.videoAdLoadListener);
                }
                break;
            case TGAdType3rdBanner:
                // Banner preload only prepares the refresh thread, started once; the banner itself
                // is loaded by show.
                if (mHandler == null) {
                    HandlerThread handlerThread = new HandlerThread("applovinRefresh");
                    handlerThread.start();
                    mHandler = new Handler(handlerThread.getLooper()) {
                        @Override
                        public void handleMessage(Message message) {
                            super.handleMessage(message);
                            // Each refresh posts a fresh banner load and schedules the next one,
                            // for example 30000 ms later when bannerInterval is 30.
                            if (message.what == 0) {
                                TGSDKUtil.warning("Applovin   handleMessage: Refresh");
                                if (adView != null) {
                                    // The handler runs off the UI thread, so the banner load is
                                    // posted to the UI thread. A closeBanner that runs first
                                    // leaves no banner to refresh.
                                    TGSDK.getInstance().runAtUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (adView != null) loadAndSetBanner();
                                        }
                                    });
                                    mHandler.sendEmptyMessageDelayed(0, bannerInterval * 1000);
                                }
                            }
                            // Fires when a banner load has not answered within the 5 seconds set
                            // in loadAndSetBanner.
                            if (message.what == 1) {
                                if (listener != null)
                                    listener.onShowFailed(bannerScene, name(), "Time out");
                            }
                        }
                    };
                }
                break;
            case TGAdType3rdAward:
                // The stored show count picks the flow entry, so with three flows and a count of 1
                // the placement of flows[1] is preloaded.
                int showAdtimes = TGDatabaseHelper.getInstance().getShowADTimes();
                // The map is created even when the count is past the end of flows, and being
                // non-null it is never filled on a later preload.
                if(flows!=null && flows.size()>0 && ads==null){
                    ads = new HashMap<String,AppLovinIncentivizedInterstitial>(1);
                    if(flows.size()>showAdtimes){
                        TGSDKADFlow.AdFlow adFlow = flows.get(showAdtimes);
                        if(adFlow!=null && ads.get(adFlow.placement)==null){
                            AppLovinIncentivizedInterstitial rewardAd = AppLovinIncentivizedInterstitial.create(adFlow.placement,sdk);
                            rewardAd.preload(this);
                            ads.put(adFlow.placement,rewardAd);
                        }
                    }
                }
                // Loads go to this class's adReceived and failedToReceiveAd.
                if(rewardAd==null){
                    rewardAd = AppLovinIncentivizedInterstitial.create(rewardZoneID,sdk);
                    rewardAd.preload(this);
                }
                break;
            default:
                TGSDKUtil.warning("applovin unknow ad type");
                break;
        }
    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD tgsdkad) {
        // Rewarded ads are loaded again only if not ready, while interstitial and video zones
        // always request a new ad that replaces the stored one when it arrives.
        if(rewardAd!=null && !rewardAd.isAdReadyToDisplay())
            rewardAd.preload(this);
        if(ads!=null && ads.size()>0){
            for(AppLovinIncentivizedInterstitial rewardAd:ads.values()){
                if(rewardAd!=null && !rewardAd.isAdReadyToDisplay())rewardAd.preload(this);
            }
        }
        if(ad!=null && sdk!=null && !TextUtils.isEmpty(interstitialZoneID))sdk.getAdService().loadNextAdForZoneId(interstitialZoneID,this.adLoadListener);
        if(videoAd!=null && sdk!=null && !TextUtils.isEmpty(videoZoneID))sdk.getAdService().loadNextAdForZoneId(videoZoneID,this.videoAdLoadListener);
    }

    @Override
    public TGSDKADFlow.AdFlow checkPrice(TGSDKADConfig adConfig) {
        // Returns the current flow entry only if its type matches the request and its placement ad
        // is ready; otherwise null, and show falls back to the default reward zone.
        int showAdtimes = TGDatabaseHelper.getInstance().getShowADTimes();
        if(flows!=null && flows.size()>showAdtimes && ads!=null && ads.size()>0){
            TGSDKADFlow.AdFlow adFlow = flows.get(showAdtimes);
            if(adFlow!=null && adFlow.type == adConfig.type) {
                AppLovinIncentivizedInterstitial rewardAd = ads.get(adFlow.placement);
                if (rewardAd != null && rewardAd.isAdReadyToDisplay()) {
                    return adFlow;
                }
            }
        }
        return null;
    }

    @Override
    public boolean couldShow(TGSDKADConfig adConfig) {
        boolean couldShow = false;
        switch (adConfig.type){
            case TGAdType3rdCP:
            case TGAdType3rdPop:
                // Ready needs both the dialog and a loaded ad that has not yet been shown.
                couldShow =  !(ad == null || appLovinAd==null);
                break;
            case TGAdType3rdVideo:
                couldShow =  !(videoAd==null || appLovinVideoAd==null);
                break;
            case TGAdType3rdBanner:
                // A banner can be shown only when the SDK exists and no banner view is up, so a
                // second banner show fails until closeBanner runs.
                couldShow = !(sdk == null || adView != null);
                break;
            case TGAdType3rdAward:
                couldShow = rewardAd!=null && rewardAd.isAdReadyToDisplay();
                break;
            default:
                TGSDKUtil.warning(name()+" not support ["+adConfig.scene+"] AD type");
                break;
        }
        return couldShow;
    }

    @Override
    public void setADListener(ITGADListener adListener) {
        this.listener = adListener;
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener rewardVideoADListener) {
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener adMonitorListener) {
        this.monitorListener = adMonitorListener;
    }

    @Override
    public void show(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig adConfig) {

        // The banner keeps its own scene so a full-screen show does not change the scene in banner
        // reports, and the reward flag starts cleared for each full-screen show.
        if (adConfig.type == TGAdType.TGAdType3rdBanner) {
            bannerScene = adConfig.scene;
        } else {
            showScene = adConfig.scene;
            couldReward = false;
        }
        this.activity = activity;
        this.tgSDKAD = tgsdkad;
        switch (adConfig.type){
            case TGAdType3rdCP:
            case TGAdType3rdPop:
                if(couldShow(adConfig)) {
                    this.activity = activity;
                    ad.showAndRender(appLovinAd);
                    // Clearing the ad makes couldShow false until the next load result arrives
                    // after the dialog closes.
                    appLovinAd = null;
                } else {
                    if(listener!=null)
                        listener.onShowFailed(adConfig.scene,name(),"applovin not ready");
                }
                break;
            case TGAdType3rdVideo:
                if(couldShow(adConfig)) {
                    videoAd.showAndRender(appLovinVideoAd);
                    appLovinVideoAd = null;
                } else {
                    if(listener!=null)
                        listener.onShowFailed(adConfig.scene,name(),"applovin not ready");
                }
                break;
            case TGAdType3rdBanner:
                if(couldShow(adConfig)) {
                    // The interval is stored before the load so the refresh timer started by
                    // adReceived uses it.
                    bannerInterval = adConfig.bannerInterval;
                    loadAndSetBanner();
                } else {
                    if(listener!=null)
                        listener.onShowFailed(adConfig.scene,name(),"applovin not ready");
                }
                break;
            case TGAdType3rdAward:
                // A ready flow placement for the current show count wins over the default reward
                // zone.
                TGSDKADFlow.AdFlow adFlow = checkPrice(adConfig);
                if(adFlow != null){
                    // This class handles reward, playback, display and click events for the
                    // rewarded show.
                    ads.get(adFlow.placement).show(activity, this, this, this, this);
                }else{
                    if(couldShow(adConfig)){
                        rewardAd.show(activity, this, this, this, this);
                    }else {
                        if(listener!=null)
                            listener.onShowFailed(adConfig.scene,name(),"applovin not ready");
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the banner into a single reused view; it needs tgSDKAD and activity, which show sets.
     */
    private void loadAndSetBanner() {
        if (tgSDKAD == null
                || activity == null) {
            if (listener != null)
                listener.onShowFailed(bannerScene, name(), "activity or tgsdkad is null");
            return;
        }
        if (sdk == null) {
            if (listener != null)
                listener.onShowFailed(bannerScene, name(), "AppLovinSdk is null");
            return;
        }

        // Starts the 5 second timeout before the load; either load callback removes it.
        if (mHandler != null)
            mHandler.sendEmptyMessageDelayed(1, 5 * 1000);

        TGSDK.getInstance().runAtUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The view and its listeners are made once, and later refreshes only call
                    // loadNextAd on it.
                    if (adView == null) {
                        adView = new AppLovinAdView(sdk,
                                AppLovinAdSize.BANNER, activity);
                        //监控回调
                        adView.setAdLoadListener(new AppLovinAdLoadListener() {
                            @Override
                            public void adReceived(AppLovinAd appLovinAd) {
                                TGSDKUtil.debug("Applovin Banner adReceived");
                                if (listener != null)
                                    listener.onShowSuccess(bannerScene, name());
                                if (mHandler != null) {
                                    mHandler.removeMessages(1);
                                    // The first success starts the refresh chain, and the check
                                    // stops a second chain because handleMessage schedules the
                                    // next refresh itself.
                                    if (!mHandler.hasMessages(0)) {
                                        mHandler.sendEmptyMessageDelayed(0, bannerInterval * 1000);
                                    }
                                }
                            }

                            @Override
                            public void failedToReceiveAd(int errorCode) {
                                String msg = "Applovin Banner failedToReceiveAd : " + String.valueOf(errorCode);
                                TGSDKUtil.warning(msg);
                                if (listener != null)
                                    listener.onShowFailed(bannerScene, name(), msg);
                                if (mHandler != null)
                                    mHandler.removeMessages(1);
                            }
                        });
                        //点击回调
                        adView.setAdClickListener(new AppLovinAdClickListener() {
                            @Override
                            public void adClicked(AppLovinAd appLovinAd) {
                                TGSDKUtil.debug("Applovin Banner  adClicked: ");
                                if (listener != null)
                                    listener.onADClick(bannerScene, name());
                            }
                        });

                        adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
                            @Override
                            public void adDisplayed(AppLovinAd appLovinAd) {
                                TGSDKUtil.debug("Applovin Banner adDisplayed: ");

                            }

                            @Override
                            public void adHidden(AppLovinAd appLovinAd) {
                                TGSDKUtil.debug("Applovin Banner adHidden: ");
                            }
                        });

                        // The view is handed to TGSDK once, when created.
                        tgSDKAD.setBannerView(activity, adView, bannerScene);
                    }
                    adView.loadNextAd();

                } catch (Exception e) {
                    // Any error while building or loading the banner is reported as a show failure
                    // for the banner scene.
                    if (listener != null)
                        listener.onShowFailed(bannerScene, name(), e.getLocalizedMessage());
                }
            }
        });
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
     * Only logs; this network has no cache to clear.
     */
    @Override
    public void cleanCache() {
        TGSDKUtil.debug(name()+ " not support cleanCache");
    }

    @Override
    public void setBannerADListener(ITGBannerADListener bannerADListener) {

    }

    /**
     * Destroys the banner on the UI thread and clears the view so refreshes stop and couldShow
     * allows a new banner.
     */
    @Override
    public void closeBanner() {
        TGSDK.getInstance().runAtUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(adView!=null) {
                        adView.destroy();
                        adView=null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Close is reported and all queued refresh and timeout messages are removed
                    // even if no banner existed or destroy threw.
                    if (listener != null)
                        listener.onADClose(bannerScene, name(),false);
                    if (mHandler != null)
                        mHandler.removeCallbacksAndMessages(null);
                }
            }
        });
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        TGSDKUtil.debug("applovin onVideoADLoaded: "+appLovinAd.getAdIdNumber());
        // Each rewarded load, of the reward zone or of a flow placement, is reported once.
        if(preloadListener!=null)preloadListener.onAwardVideoLoaded(name());
    }

    /**
     * Reached by failed rewarded loads, reported as fetch failures.
     */
    @Override
    public void failedToReceiveAd(int errorCode) {
        TGSDKUtil.debug("applovin failedToReceiveAd : "+String.valueOf(errorCode));
        if (monitorListener != null)
            monitorListener.onADFetchFailed(name(), "applovin failedToReceiveAd : "+String.valueOf(errorCode));
    }

    /**
     * Reached by rewarded ads only, since the interstitial and video dialogs have their own
     * display listeners.
     */
    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        TGSDKUtil.debug("applovin onShowSuccess");
        if (listener != null)
            listener.onShowSuccess(showScene,name());
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        // Rewarded ads that are not ready are loaded again before the close is reported.
        if(rewardAd!=null && !rewardAd.isAdReadyToDisplay())rewardAd.preload(this);
        if(ads!=null && ads.size()>0){
            for(AppLovinIncentivizedInterstitial rewardAd:ads.values()) {
                if (rewardAd != null && !rewardAd.isAdReadyToDisplay())rewardAd.preload(this);
            }
        }
        TGSDKUtil.debug("applovin onADClose");
        if (listener != null) {
            // The flag is cleared only when a listener exists, but every full-screen show clears
            // it again at its start.
            listener.onADClose(showScene,name(),couldReward);
            couldReward=false;
        }
    }

    /**
     * Receives interstitial loads; storing the ad is what makes couldShow true for CP and Pop.
     */
    private AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            TGSDKADApplovin.this.appLovinAd = appLovinAd;
            TGSDKUtil.debug("Applovin interstitial adReceived: "+appLovinAd.getAdIdNumber());
            if(preloadListener!=null)preloadListener.onInterstitialLoaded(name());
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            String msg = "Applovin interstitial failedToReceiveAd : "+String.valueOf(errorCode);
            TGSDKUtil.debug(msg);
            if (monitorListener != null)
                monitorListener.onADFetchFailed(name(), msg);
        }
    };

    /**
     * Receives interstitial video loads; storing the ad makes couldShow true for the video type.
     */
    private AppLovinAdLoadListener videoAdLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            appLovinVideoAd = appLovinAd;
            TGSDKUtil.debug("Applovin video adReceived: "+appLovinAd.getAdIdNumber());
            if(preloadListener!=null)preloadListener.onInterstitialVideoLoaded(name());
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            String msg = "Applovin video failedToReceiveAd : "+String.valueOf(errorCode);
            TGSDKUtil.debug(msg);
            if (monitorListener != null)
                monitorListener.onADFetchFailed(name(), msg);
        }
    };

    private AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            TGSDKUtil.debug("Applovin interstitial onShowSuccess");
            if (listener != null)
                listener.onShowSuccess(showScene,name());
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            // An AppLovin dialog is rebuilt after each close and the next ad is requested. This
            // runs only if show() set activity, which a refreshing banner also keeps using.
            if(ad!=null && sdk!=null && !TextUtils.isEmpty(interstitialZoneID) && activity!=null) {
                ad = com.applovin.adview.AppLovinInterstitialAd.create(
                        sdk,activity);
                ad.setAdClickListener(TGSDKADApplovin.this);
                ad.setAdDisplayListener(adDisplayListener);
                ad.setAdVideoPlaybackListener(TGSDKADApplovin.this);
                TGSDKADApplovin.this.sdk.getAdService().loadNextAdForZoneId(interstitialZoneID,adLoadListener);
            }
            TGSDKUtil.debug("Applovin interstitial onADClose");
            // An interstitial close never grants a reward.
            if (listener != null)
                listener.onADClose(showScene,name(),false);
        }
    };


    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
        TGSDKUtil.debug("applovin onADAwardSuccess : applovin");
        // Read when the ad is hidden; any later failure callback in the same show clears it again.
        couldReward=true;
    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map map) {
        TGSDKUtil.debug("applovin onADAwardFailed : userOverQuota");
        // Over quota means no reward for this show.
        couldReward=false;
    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
        TGSDKUtil.debug("applovin onADAwardFailed : userRewardRejected");
        // A rejected reward means no reward for this show.
        couldReward=false;
    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int responseCode) {
        TGSDKUtil.debug("applovin onADAwardFailed : validationRequestFailed");
        // A failed reward check means no reward for this show.
        couldReward=false;
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        TGSDKUtil.debug("applovin onADAwardFailed : userDeclinedToViewAd");
        // Declining the ad means no reward for this show.
        couldReward=false;
    }

    /**
     * Shared by interstitial, video and rewarded ads, so every click is reported under showScene.
     */
    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        TGSDKUtil.debug("applovin onADClick");
        if (listener != null)
            listener.onADClick(showScene, name());
    }

    /**
     * Mirrors the interstitial display listener for the video zone, reloading into a new dialog
     * after each close.
     */
    private AppLovinAdDisplayListener videoAdDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            TGSDKUtil.debug("Applovin video onShowSuccess");
            if (listener != null)
                listener.onShowSuccess(showScene,name());
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            if(videoAd!=null && sdk!=null && !TextUtils.isEmpty(videoZoneID) && activity!=null) {
                videoAd = com.applovin.adview.AppLovinInterstitialAd.create(
                        sdk,activity);
                videoAd.setAdClickListener(TGSDKADApplovin.this);
                videoAd.setAdDisplayListener(videoAdDisplayListener);
                videoAd.setAdVideoPlaybackListener(TGSDKADApplovin.this);
                TGSDKADApplovin.this.sdk.getAdService().loadNextAdForZoneId(videoZoneID,videoAdLoadListener);
            }
            TGSDKUtil.debug("Applovin video onADClose");
            if (listener != null)
                listener.onADClose(showScene,name(),false);
        }
    };


    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        // Only logged; no listener is told when playback starts.
        TGSDKUtil.debug("applovin videoPlaybackBegan");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        TGSDKUtil.debug("applovin onADComplete");
        // Shared by every ad that has this class as its playback listener: the one completion
        // report, made only for a video watched to its end.
        if(fullyWatched && monitorListener!=null) monitorListener.onADComplete(showScene,name());
    }

}
