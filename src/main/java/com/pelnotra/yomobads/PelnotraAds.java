/*
 * Static facade the host app uses to start the SDK, to load and show reward video and interstitial
 * ads, and to ask whether reward, interstitial or banner ads are ready. The static methods
 * delegate to a single lazily created instance, which keeps one AdRequestConfig per ad type and
 * routes each call to the matching manager singleton. The app's listeners live in static fields
 * and are reached through proxy listeners that read them at callback time. The app can therefore
 * set or replace a listener even after a load or show has begun.
 */
package com.pelnotra.yomobads;

import android.app.Activity;

import com.pelnotra.yomobads.ad.AdController;
import com.pelnotra.yomobads.ad.AdRequestConfig;
import com.pelnotra.yomobads.ad.IPelnotraAdlistener;
import com.pelnotra.yomobads.ad.IPelnotraLoadListener;
import com.pelnotra.yomobads.ad.IPelnotraVideoListener;
import com.pelnotra.yomobads.ad.PelnotraAdType;
import com.pelnotra.yomobads.banner.BannerManager;
import com.pelnotra.yomobads.interstitial.InterstitialManager;
import com.pelnotra.yomobads.reward.AdManager;
import com.pelnotra.yomobads.utils.AppContextHolder;
import com.pelnotra.yomobads.utils.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Static entry point. Most calls go through a lazily created single instance. init must run before
 * loadRewardVideo, because adConfigs only exists after init.
 */
public class PelnotraAds {

    public int lastErrorCode = -1;
    public String appId;
    /**
     * Makes initSdk run only once; later init calls, even with a different appId, change nothing.
     */
    private boolean initialized = false;

    private static PelnotraAds instance;
    /**
     * Holds one request config per ad type. Each is created on the first load and reused by the
     * matching show.
     */
    private Map<PelnotraAdType, AdRequestConfig> adConfigs;

    /**
     * Forwards load results to whichever static loadListener is set when the result arrives. With
     * no listener, the event is dropped.
     */
    private IPelnotraLoadListener loadListenerProxy = new IPelnotraLoadListener() {
        public void onLoadFailed(PelnotraAdType type, String message) {
            if (loadListener != null) {
                loadListener.onLoadFailed(type, message);
            }
        }

        public void onLoadSuccess(PelnotraAdType type) {
            if (loadListener != null) {
                loadListener.onLoadSuccess(type);
            }
        }
    };

    /**
     * Forwards click, close, show and show-failure events to the current static adListener, or
     * drops them if none is set.
     */
    private IPelnotraAdlistener adListenerProxy = new IPelnotraAdlistener() {
        public void onAdClick() {
            if (adListener != null) {
                adListener.onAdClick();
            }
        }

        public void onAdClose() {
            if (adListener != null) {
                adListener.onAdClose();
            }
        }

        public void onAdShow() {
            if (adListener != null) {
                adListener.onAdShow();
            }
        }

        public void onAdShowFailed() {
            if (adListener != null) {
                adListener.onAdShowFailed();
            }
        }
    };

    /**
     * Forwards playback failure and finish to the current static videoListener, or drops them if
     * none is set.
     */
    private IPelnotraVideoListener videoListenerProxy = new IPelnotraVideoListener() {
        public void onPlayFailed(String reason) {
            if (videoListener != null) {
                videoListener.onPlayFailed(reason);
            }
        }

        public void onPlayFinish() {
            if (videoListener != null) {
                videoListener.onPlayFinish();
            }
        }
    };

    private void initSdk(Activity activity, String appId) {
        if (!initialized) {
            initialized = true;
            // An existing map is kept, so configs created earlier survive.
            if (adConfigs == null) adConfigs = new HashMap<>(2);
            AppContextHolder.init(activity);
            this.appId = appId;
            FileUtils.init();
        }
    }

    /**
     * Maps each ad type to its manager and asks it whether an ad is ready. Any type without a case
     * returns false.
     */
    private boolean isAdReady(PelnotraAdType type) {
        AdController manager;
        switch (type) {
            case REWARDVIDEO:
                manager = AdManager.getInstance();
                break;
            case INTERSTITIAL:
                manager = InterstitialManager.getInstance();
                break;
            case BANNER:
                manager = BannerManager.getInstance();
                break;
            default:
                return false;
        }
        return manager.isReady();
    }

    public static boolean couldShow(PelnotraAdType type) {
        return getInstance().isAdReady(type);
    }

    private void loadRewardVideoAd() {
        // The config is created on first use and stored, so later loads and shows reuse the same
        // object.
        AdRequestConfig config = adConfigs.get(PelnotraAdType.REWARDVIDEO);
        if (config == null) {
            config = new AdRequestConfig(PelnotraAdType.REWARDVIDEO);
            adConfigs.put(PelnotraAdType.REWARDVIDEO, config);
        }
        AdController manager = AdManager.getInstance();
        // The load listener is set before load so that the result reaches the proxy.
        manager.setLoadListener(loadListenerProxy);
        manager.load(config);
    }

    private void showRewardVideoAd() {
        // When no ad is ready, nothing happens and no listener is called.
        if (AdManager.getInstance().isReady()) {
            AdController manager = AdManager.getInstance();
            manager.setAdListener(adListenerProxy);
            // Reward video also gets the video listener, so playback finish and failure reach the
            // app.
            manager.setVideoListener(videoListenerProxy);
            manager.show(adConfigs.get(PelnotraAdType.REWARDVIDEO));
        }
    }

    /**
     * Like the reward path, this needs init first because adConfigs only exists after initSdk
     * runs.
     */
    private void loadInterstitialAd() {
        AdRequestConfig config = adConfigs.get(PelnotraAdType.INTERSTITIAL);
        if (config == null) {
            config = new AdRequestConfig(PelnotraAdType.INTERSTITIAL);
            adConfigs.put(PelnotraAdType.INTERSTITIAL, config);
        }
        AdController manager = InterstitialManager.getInstance();
        manager.setLoadListener(loadListenerProxy);
        manager.load(config);
    }

    private void showInterstitialAd() {
        if (InterstitialManager.getInstance().isReady()) {
            AdController manager = InterstitialManager.getInstance();
            manager.setAdListener(adListenerProxy);
            // Only the ad listener is attached here; interstitials get no video listener.
            manager.show(adConfigs.get(PelnotraAdType.INTERSTITIAL));
        }
    }

    private static IPelnotraLoadListener loadListener;
    private static IPelnotraAdlistener adListener;
    private static IPelnotraVideoListener videoListener;

    /**
     * Creates the instance on the first call and returns the same one after that.
     */
    public static PelnotraAds getInstance() {
        if (instance == null) {
            instance = new PelnotraAds();
        }
        return instance;
    }

    public static void init(Activity activity, String appId) {
        // Only the activity is checked; a null appId is stored as given.
        if (activity == null) {
            throw new NullPointerException("init activity can't be null");
        }
        getInstance().initSdk(activity, appId);
    }

    /**
     * Stored statically, so the listener applies to every ad type and replaces any earlier one.
     */
    public static void setLoadLstener(IPelnotraLoadListener _listener) {
        loadListener = _listener;
    }

    public static void setAdListener(IPelnotraAdlistener _listener) {
        adListener = _listener;
    }

    public static void setVideoListener(IPelnotraVideoListener _listener) {
        videoListener = _listener;
    }

    public static void loadIntertitial() {
        getInstance().loadInterstitialAd();
    }

    public static void showInterstitial() {
        getInstance().showInterstitialAd();
    }

    public static void loadRewardVideo() {
        getInstance().loadRewardVideoAd();
    }

    public static void showRewardVideo() {
        getInstance().showRewardVideoAd();
    }

}
