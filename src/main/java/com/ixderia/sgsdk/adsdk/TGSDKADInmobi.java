/*
 * Adapts the InMobi SDK to the TGSDK ad interface for banner, interstitial and pop, interstitial
 * video and rewarded ads. preload initializes the SDK once, passing GDPR consent when it is known,
 * then creates one InMobiInterstitial per kind and feeds them through a FIFO queue so that only
 * one interstitial load runs at a time. The InMobi load callbacks clear isLoading and pull the
 * next queued ad, and dismissals and reloadAd put unready ads back in the queue. show either
 * displays a ready interstitial or builds and loads a banner, while a background handler posts a 5
 * second timeout. Every InMobi object reports back to this instance, so callbacks tell ads apart
 * by reference and report using the scene stored by the last show.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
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

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the listener for each interstitial it creates and for the banner, so one set of
 * callbacks serves all of them.
 */
public class TGSDKADInmobi extends TGSDKADInmobiVersion implements InMobiInterstitial.InterstitialAdListener2, InMobiBanner.BannerAdListener{

    /**
     * The three listeners are replaced only by non-null arguments, so passing null keeps the
     * previous listener.
     */
    private ITGADListener listener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGADMonitorListener monitorListener = null;

    /**
     * Cleared by every show and after every dismissal, and set only by onAdRewardActionCompleted,
     * so the close report for a rewarded ad says whether the reward action happened during that
     * display.
     */
    private boolean couldReward = false;
    /**
     * Guards InMobiSdk.init so it runs on the first preload only.
     */
    private boolean hasInit = false;

    /**
     * Each interstitial kind gets one instance, created on its first preload and reused for every
     * later load and show.
     */
    private InMobiInterstitial inmobiInterstitial = null;
    private InMobiInterstitial inmobiVideo = null;
    private InMobiInterstitial inmobiReward = null;
    /**
     * An ad can sit in the queue more than once, because reloadAd and onAdDismissed offer any
     * unready ad without checking what is already queued.
     */
    private LinkedList<InMobiInterstitial> queue = new LinkedList<>();
    /**
     * True from the load() in loadQueue until an interstitial load succeeds or fails, so loadQueue
     * calls in between return early.
     */
    private boolean isLoading = false;

    /**
     * Scenes are kept apart so that banner timeouts and closes report the banner scene rather than
     * the last interstitial scene.
     */
    private String showScene = "";
    private String bannerScene;
    private Activity activity;
    private TGSDKAD tgsdkad;
    /**
     * Created once, on its own HandlerThread, the first time a banner is preloaded; it handles
     * only message 1, the banner load timeout.
     */
    private Handler mHandler;
    private InMobiBanner inMobiBanner;
    /**
     * Stays null until a banner preload reads it, and couldShow refuses banners while it is empty.
     */
    private String inmobiBannerPlacementId;

    @Override
    public void init(TGSDKAD tgsdkad) {

    }

    @Override
    public boolean checkParams(TGSDKAD tgsdkad) {
        // Succeeds only when the account id parameter check and the activity check both pass.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "InmobiAccountId") && checkADSDK(tgsdkad);
    }

    @Override
    public boolean checkADSDK(TGSDKAD tgsdkad) {
        // Hands InMobi's ad activity class name to the factory's activity check.
        return TGSDKADSDKFactory.checkADSDKActivity(name(), "com.inmobi.rendering.InMobiAdActivity");
    }

    @Override
    public String name() {
        return "inmobi";
    }

    @Override
    public String platformId() {
        return "13";
    }

    @Override
    public void preload(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig config, ITGPreloadListener preloadListener) {
        // A null listener leaves any earlier preload listener in place.
        if (preloadListener != null) {
            this.preloadListener = preloadListener;
        }

        // Stored for later use by show and the banner callbacks, which attach the view through
        // this activity and tgsdkad.
        this.activity = activity;
        this.tgsdkad = tgsdkad;

        // Every preload enqueues its ad and starts the queue; loadQueue waits while a load is
        // pending, and load results, dismissals and reloadAd drain the rest.
        if (!hasInit) {
            String inmobiAppId = tgsdkad.getFromSGPROMO("InmobiAccountId");

            if (TGSDK.getInstance().debugEnv) {
                InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
            }

            // A status of "yes", in any case, sends gdpr_consent_available true with gdpr "1". Any
            // other non-empty value sends false with "0". A null or empty status calls init
            // without a consent object.
            String consentStatus = TGSDK.getUserGDPRConsentStatus();
            if (!TextUtils.isEmpty(consentStatus)) {
                JSONObject consentObject = new JSONObject();
                try {
                    if ("yes".equalsIgnoreCase(consentStatus)) {
                        consentObject.put("gdpr_consent_available", true);
                        consentObject.put("gdpr", "1");
                    } else {
                        consentObject.put("gdpr_consent_available", false);
                        consentObject.put("gdpr", "0");
                    }
                } catch (JSONException e) {
                }
                InMobiSdk.init(activity, inmobiAppId, consentObject);
            } else {
                InMobiSdk.init(activity, inmobiAppId);
            }

            // Set only after init returns, so later preloads skip SDK setup.
            hasInit = true;
        }

        //预加载
        long placementId;
        switch (config.type) {
            case TGAdType3rdBanner:
                // The banner branch only reads the placement id and prepares the timeout handler;
                // the banner itself is built in show.
                if (inmobiBannerPlacementId == null) {
                    inmobiBannerPlacementId = tgsdkad.getFromSGPROMO("InmobiBannerPlacementId");

                    if (mHandler == null) {
                        // Timeout messages are handled on this thread, and message 1 reports
                        // onShowFailed with bannerScene and "Time out".
                        HandlerThread thread = new HandlerThread(name() + "Refresh");
                        thread.start();
                        mHandler = new Handler(thread.getLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (msg.what == 1) {
                                    if (listener != null) {
                                        listener.onShowFailed(bannerScene, name(), "Time out");
                                    }
                                }
                            }
                        };
                    }
                }

                break;
            case TGAdType3rdCP:
            case TGAdType3rdPop:
                // The ad is queued only in the pass that creates it; later preloads of the same
                // kind only call loadQueue. If the id is empty, nothing is created and the id is
                // read again on the next preload.
                if (inmobiInterstitial == null) {
                    String inmobiInterstitialId = tgsdkad.getFromSGPROMO("InmobiInterstitialPlacementId");
                    if (inmobiInterstitial == null && !TextUtils.isEmpty(inmobiInterstitialId)) {
                        placementId = 0;
                        try {
                            placementId = Long.parseLong(inmobiInterstitialId);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        inmobiInterstitial = new InMobiInterstitial(activity, placementId, this);
                    }

                    if (inmobiInterstitial != null) {
                        queue.offer(inmobiInterstitial);
                    }
                }
                break;

            case TGAdType3rdVideo:
                if (inmobiVideo == null) {
                    String inmobiVideoId = tgsdkad.getFromSGPROMO("InmobiVideoPlacementId");
                    if (inmobiVideo == null && !TextUtils.isEmpty(inmobiVideoId)) {
                        placementId = 0;
                        try {
                            placementId = Long.parseLong(inmobiVideoId);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        inmobiVideo = new InMobiInterstitial(activity, placementId, this);
                    }

                    if (inmobiVideo != null) {
                        queue.offer(inmobiVideo);
                    }
                }

                break;

            case TGAdType3rdAward:
                if (inmobiReward == null) {
                    String inmobiRewardId = tgsdkad.getFromSGPROMO("InmobiRewardPlacementId");
                    if (inmobiReward == null && !TextUtils.isEmpty(inmobiRewardId)) {
                        placementId = 0;
                        try {
                            placementId = Long.parseLong(inmobiRewardId);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        inmobiReward = new InMobiInterstitial(activity, placementId, this);
                    }

                    if (inmobiReward != null) {
                        queue.offer(inmobiReward);
                    }
                }

                break;
        }

        // Runs for every type, banner included, so any waiting queued ad starts if no load is in
        // progress.
        loadQueue();

    }

    @Override
    public void reloadAd(Activity activity, TGSDKAD tgsdkad) {
        // Only ads that exist and are not ready are queued, in the order reward, video,
        // interstitial. For example, with the reward ready and the other two not, video and then
        // interstitial are queued, and video loads first unless a load is already running.
        if (inmobiReward != null && !inmobiReward.isReady()) {
            queue.offer(inmobiReward);
        }

        if (inmobiVideo != null && !inmobiVideo.isReady()) {
            queue.offer(inmobiVideo);
        }

        if (inmobiInterstitial != null && !inmobiInterstitial.isReady()) {
            queue.offer(inmobiInterstitial);
        }

        loadQueue();
    }

    @Override
    public TGSDKADFlow.AdFlow checkPrice(TGSDKADConfig config) {
        // Returns no price flow for this network.
        return null;
    }

    // Loads queued ads one at a time
    private void loadQueue() {
        if (isLoading) {
            return;
        }

        // poll gives null on an empty queue, which leaves isLoading false.
        InMobiInterstitial next = queue.poll();
        if (next != null) {
            isLoading = true;
            next.load();
        }
    }

    @Override
    public boolean couldShow(TGSDKADConfig config) {
        boolean ret = false;
        switch (config.type) {
            case TGAdType3rdBanner:
                // A banner can be shown only when a placement id is known and no banner is live,
                // so a second banner is refused until the current one is closed or fails.
                if (!TextUtils.isEmpty(inmobiBannerPlacementId) && inMobiBanner == null) {
                    ret = true;
                }
                return ret;
            case TGAdType3rdCP:
            case TGAdType3rdPop:
                // For interstitial kinds, a null instance falls through to the warning below and
                // returns false, just as an unknown type does.
                if (inmobiInterstitial != null) {
                    return inmobiInterstitial.isReady();
                }
                break;

            case TGAdType3rdVideo:
                if (inmobiVideo != null) {
                    return inmobiVideo.isReady();
                }
                break;

            case TGAdType3rdAward:
                if (inmobiReward != null) {
                    return inmobiReward.isReady();
                }
                break;
            default:
                break;
        }

        TGSDKUtil.warning(name() + " not support [" + config.scene + "] AD type");
        return ret;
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
    public void show(Activity activity, TGSDKAD tgsdkad, TGSDKADConfig config) {
        this.activity = activity;
        this.tgsdkad = tgsdkad;
        // Banner and interstitial scenes are recorded separately, so showing one does not
        // overwrite the scene the other's callbacks report.
        if(config.type == TGAdType.TGAdType3rdBanner){
            bannerScene = config.scene;
        } else {
            showScene = config.scene;
        }
        // Reset on every show, including banner shows and shows that fail below.
        this.couldReward = false;
        String err;
        switch (config.type) {
            case TGAdType3rdBanner:
                if (inMobiBanner == null) {
                    long placementId = Long.parseLong(inmobiBannerPlacementId);
                    inMobiBanner = new InMobiBanner(this.activity, placementId);

                    // Large maps to 320x100 and medium rectangle to 300x250. Every other banner
                    // type gets 320x50.
                    switch (config.bannerType) {
                        case TGBannerLarge:
                            inMobiBanner.setBannerSize(320, 100);
                            break;
                        case TGBannerMediumRectangle:
                            inMobiBanner.setBannerSize(300, 250);
                            break;
                        default:
                            inMobiBanner.setBannerSize(320, 50);
                    }
                    inMobiBanner.setEnableAutoRefresh(true);
                    inMobiBanner.setRefreshInterval(config.bannerInterval);
                    inMobiBanner.setListener(this);
                    inMobiBanner.load(activity);

                    // Report a timeout if the banner does not load in time
                    if (mHandler != null) {
                        // If no banner callback cancels it within 5000 ms, message 1 fires
                        // onShowFailed. Load success, load failure, dismissal and closeBanner each
                        // clear pending messages.
                        mHandler.sendEmptyMessageDelayed(1, 5000L);
                    }

                    // The outcome is reported later by the banner load callbacks, not here.
                    return;
                } else {
                    err = "Inmobi banner not null";
                }
                break;
            case TGAdType3rdCP:
            case TGAdType3rdPop:
                if (inmobiInterstitial == null) {
                    err = "Inmobi Interstitial is null";
                } else if (!inmobiInterstitial.isReady()) {
                    err = "Inmobi Intersitital not ready";
                } else {
                    inmobiInterstitial.show();
                    return;
                }
                break;
            case TGAdType3rdVideo:
                if (inmobiVideo == null) {
                    err = "Inmobi Video is null";
                } else if (!inmobiVideo.isReady()) {
                    err = "Inmobi Video not ready";
                } else {
                    inmobiVideo.show();
                    return;
                }
                break;
            case TGAdType3rdAward:
                if (inmobiReward == null) {
                    err = "Inmobi Reward is null";
                } else if (!inmobiReward.isReady()) {
                    err = "Inmobi Reward not ready";
                } else {
                    inmobiReward.show();
                    return;
                }
                break;
            default:
                err = "unknow ad type";
        }

        // Every failure path ends here and reports the matching err text with the scene from
        // config.
        if (listener != null) {
            listener.onShowFailed(config.scene, name(), err);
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

    @Override
    public void cleanCache() {
        TGSDKUtil.debug(name() + " not support cleanCache");
    }

    @Override
    public void setBannerADListener(ITGBannerADListener bannerADListener) {

    }

    @Override
    public void closeBanner() {
        if (mHandler != null) {
            // Any pending timeout is removed first. A close is reported only when a banner exists,
            // and the field is then nulled so couldShow allows a new banner.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (inMobiBanner != null) {
            if (listener != null) {
                listener.onADClose(bannerScene, name(), false);
            }
            inMobiBanner = null;
        }
    }

    /**
     * Matches by reference against the three fields; any other ad, or a null field, gives
     * "unknow".
     */
    private String whichAd(InMobiInterstitial ad) {
        String which = "unknow";
        if (ad == this.inmobiInterstitial) {
            which = "interstitial";
        } else if (ad == this.inmobiVideo) {
            which = "video";
        } else if (ad == this.inmobiReward) {
            which = "reward";
        }
        return which;
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        // Builds a message such as "Inmobi onAdLoadFailed : video : <status message>" for the log
        // and the monitor.
        String errInfo = "Inmobi onAdLoadFailed : " + whichAd(inMobiInterstitial) + " : " + inMobiAdRequestStatus.getMessage();
        TGSDKUtil.debug(errInfo);
        if (this.monitorListener != null) {
            this.monitorListener.onADFetchFailed(name(), errInfo);
        }
        // The failed ad is not queued again; the next queued ad starts.
        isLoading = false;
        loadQueue();
    }

    @Override
    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
        // Only logged; readiness is reported from onAdLoadSucceeded.
        TGSDKUtil.debug("Inmobi onAdReceived : " + whichAd(inMobiInterstitial));
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        String which = whichAd(inMobiInterstitial);
        TGSDKUtil.debug("Inmobi onAdLoadSucceeded : " + which);
        // An ad that whichAd cannot place gets no preload callback, but it still clears isLoading
        // and advances the queue.
        if (this.preloadListener != null) {
            if (which.equalsIgnoreCase("interstitial")) {
                this.preloadListener.onInterstitialLoaded(name());
            } else if (which.equalsIgnoreCase("video")) {
                this.preloadListener.onInterstitialVideoLoaded(name());
            } else if (which.equalsIgnoreCase("reward")) {
                this.preloadListener.onAwardVideoLoaded(name());
            }
        }
        isLoading = false;

        loadQueue();
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        TGSDKUtil.debug("Inmobi onAdRewardActionCompleted");
        // The only interstitial callback that sets the reward flag.
        this.couldReward = true;
    }

    @Override
    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
        TGSDKUtil.debug("Inmobi onAdDisplayFailed : " + whichAd(inMobiInterstitial));
        if (listener != null) {
            listener.onShowFailed(showScene, name(), "onAdDisplayFailed");
        }
        // load() is called directly rather than through the queue, so isLoading is not set here,
        // yet this load's callback will still clear isLoading and start the next queued ad.
        inMobiInterstitial.load();
    }

    @Override
    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
        TGSDKUtil.debug("Inmobi onAdWillDisplay : " + whichAd(inMobiInterstitial));
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        TGSDKUtil.debug("Inmobi onAdDisplayed : " + whichAd(inMobiInterstitial));
        if (listener != null) {
            // Uses showScene from the most recent non-banner show.
            listener.onShowSuccess(showScene, name());
        }
    }

    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        TGSDKUtil.debug("Inmobi onAdInteraction : " + whichAd(inMobiInterstitial));
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        String which = whichAd(inMobiInterstitial);
        TGSDKUtil.debug("Inmobi onAdDismissed : " + which);

        // Video and rewarded dismissals count as completions. Only the rewarded ad reports the
        // award flag and closes with it; interstitials close with false.
        if (("reward".equals(which) || "video".equals(which)) && monitorListener != null) {
            monitorListener.onADComplete(showScene, name());
        }

        if ("reward".equals(which)) {
            if (monitorListener != null) {
                monitorListener.onADAward(couldReward, name());
            }
            if (listener != null) {
                listener.onADClose(showScene, name(), couldReward);
            }
        } else {
            if (listener != null) {
                listener.onADClose(showScene, name(), false);
            }
        }

        // Cleared so the next rewarded display starts without credit.
        couldReward = false;

        // An ad already ready again is not queued. Otherwise it goes to the back of the queue, so
        // after a dismissal with video loading, the dismissed reward loads once video finishes.
        if (!inMobiInterstitial.isReady()) {
            queue.offer(inMobiInterstitial);
            loadQueue();
        }
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
        TGSDKUtil.debug("Inmobi onUserLeftApplication : " + whichAd(inMobiInterstitial));
        if (listener != null) {
            // Leaving the app from an interstitial is reported as a click on showScene.
            listener.onADClick(showScene, name());
        }
    }

    @Override
    public void onAdLoadSucceeded(final InMobiBanner inMobiBanner) {
        TGSDKUtil.debug("Inmobi Banner AD onAdLoadSucceeded");
        // Keeps the banner that InMobi returns and cancels the timeout before reporting success.
        // Attaching the view is handed to TGSDK's UI-thread runner.
        this.inMobiBanner = inMobiBanner;
        if (mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if (listener != null) {
            listener.onShowSuccess(bannerScene, name());
        }
        TGSDK.getInstance().runAtUIThread(new Runnable() {
            @Override
            public void run() {
                tgsdkad.setBannerView(activity, inMobiBanner,bannerScene);
            }
        });
    }

    @Override
    public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
        TGSDKUtil.warning("Inmobi Banner AD onAdLoadFailed: " + inMobiAdRequestStatus.getMessage());
        if (mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        // Nulled so couldShow lets a fresh banner be built on the next show.
        this.inMobiBanner = null;
        if (listener != null) {
            listener.onShowFailed(bannerScene, name(), inMobiAdRequestStatus.getMessage());
        }
    }

    @Override
    public void onAdDisplayed(InMobiBanner inMobiBanner) {
        TGSDKUtil.debug("Inmobi Banner AD onAdDisplayed");
    }

    @Override
    public void onAdDismissed(InMobiBanner inMobiBanner) {
        TGSDKUtil.debug("Inmobi Banner AD onAdDismissed");
        if (mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        // closeBanner nulls the same field, so whichever of the two runs second reports no close.
        if (this.inMobiBanner != null) {
            if (listener != null) {
                listener.onADClose(bannerScene, name(), false);
            }
            this.inMobiBanner = null;
        }

    }

    @Override
    public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
        TGSDKUtil.debug("Inmobi Banner AD onAdInteraction");
    }

    @Override
    public void onUserLeftApplication(InMobiBanner inMobiBanner) {
        TGSDKUtil.debug("Inmobi Banner AD onUserLeftApplication");
        if (listener != null) {
            // Leaving the app from the banner is reported as a click on bannerScene.
            listener.onADClick(bannerScene, name());
        }
    }

    @Override
    public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
        TGSDKUtil.debug("Inmobi Banner AD onAdRewardActionCompleted");
    }
}
