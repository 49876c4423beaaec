/*
 * Adapts the AdColony SDK to the TGSDK ad interface for three zones: rewarded, interstitial video
 * and interstitial. preload checks Google Play Services by reflection once, reads app and zone ids
 * from the promo config, configures AdColony and requests an ad for each configured zone.
 * reloadAd, which onResume also runs, requests again any zone whose stored ad is missing or
 * expired. One shared interstitial listener stores filled ads by zone id, and couldShow and show
 * pick the stored ad by ad type. The couldReward flag and showScene are set in show and the
 * callbacks, and carry state from a show to its close callback, where the reward result reaches
 * the listeners.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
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

import java.lang.reflect.Method;

public class TGSDKADAdcolony extends TGSDKADAdcolonyVersion {

    private ITGADListener           listener = null;
    private ITGPreloadListener      preloadListener = null;
    private ITGADMonitorListener    monitorListener = null;


    private String               incentivizedZoneId = null;
    private String               interstitialZoneId = null;
    private String               videoZoneId = null;

    private AdColonyInterstitial rewardAD;

    private AdColonyInterstitial videoAD;

    private AdColonyInterstitial interstitialAD;
    private AdColonyAdOptions    adOptions;

    private boolean hasInited = false;
    private boolean couldReward = false;

    private boolean      first = false;
    private boolean      second = false;

    private String showScene = "";

    /**
     * Probes for the advertising-id class through this class's loader, so a missing Play Services
     * library yields false and a warning instead of a class-loading error.
     */
    private boolean checkGMS() {
        ClassLoader classloader = getClass().getClassLoader();
        try {
            classloader.loadClass("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            return true;
        } catch (ClassNotFoundException e) {
            TGSDKUtil.warning("AdColony require Google Play Service Library to run");
            return false;
        }

    }

    @Override
    public void init(final TGSDKAD sdk) {

    }

    @Override
    public boolean checkParams(TGSDKAD sdk) {
        // Only the app id and the incentivized zone id are required; interstitial and video zones
        // are optional because preload and reloadAd skip empty ones.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "AdcolonyAppId") &&
                TGSDKADSDKFactory.checkADSDKParams(name(), "AdcolonyIncentivizedZoneId") &&
                checkADSDK(sdk);
    }

    @Override
    public boolean checkADSDK(TGSDKAD sdk) {
        // Both AdColony activities must be declared in the app, along with the Play Services
        // class.
        return checkGMS() &&
                TGSDKADSDKFactory.checkADSDKActivity(name(), "com.adcolony.sdk.AdColonyInterstitialActivity") &&
                TGSDKADSDKFactory.checkADSDKActivity(name(), "com.adcolony.sdk.AdColonyAdViewActivity");
    }

    @Override
    public String name() {
        return "adcolony";
    }

    @Override
    public String platformId() {
        return "4";
    }

    @Override
    public void preload(final Activity activity, TGSDKAD sdk, final TGSDKADConfig config, final ITGPreloadListener listener) {
        // A non-null listener replaces the stored one even on repeat calls, so load callbacks go
        // to the latest listener; a null argument keeps the previous one.
        if (null != listener)
            preloadListener = listener;

        if (hasInited) return;
        // The flag is set before the availability check, so when that check returns early, later
        // preload calls still stop at the guard above and AdColony stays unconfigured.
        hasInited = true;
        // Only configure AdColony when Google Play Services reports itself available
        try {
            // Any throwable from the reflective lookups or calls, such as a missing class, ends
            // preload before configuration, as does a result code other than 0, the success code.
            Class<?> googleApiAvailabilityClass = Class.forName("com.google.android.gms.common.GoogleApiAvailability");
            Class<?> googleApiAvailabilityLightClass = Class.forName("com.google.android.gms.common.GoogleApiAvailabilityLight");
            if (googleApiAvailabilityClass != null) {
                Method isAvailable = googleApiAvailabilityClass.getMethod("isGooglePlayServicesAvailable", Context.class);
                Method getInstance = googleApiAvailabilityClass.getMethod("getInstance");
                Object instance = getInstance.invoke(null);
                int resultCode = (int) isAvailable.invoke(instance, activity);
                if (resultCode != 0)
                    return;

            } else if (googleApiAvailabilityLightClass != null) {
                Method isAvailable = googleApiAvailabilityLightClass.getMethod("isGooglePlayServicesAvailable", Context.class);
                Method getInstance = googleApiAvailabilityLightClass.getMethod("getInstance");
                Object instance = getInstance.invoke(null);
                int resultCode = (int) isAvailable.invoke(instance, activity);
                if (resultCode != 0)
                    return;
            } else
                return;

        } catch (Throwable throwable) {
            return;
        }

        // Absent keys leave zone ids null or empty; TextUtils.isEmpty treats both the same, which
        // drives the configure overload below and the requests in reloadAd.
        String appID = sdk.getFromSGPROMO("AdcolonyAppId");
        interstitialZoneId = sdk.getFromSGPROMO("AdcolonyInterstitialZoneId");
        incentivizedZoneId = sdk.getFromSGPROMO("AdcolonyIncentivizedZoneId");
        videoZoneId = sdk.getFromSGPROMO("AdcolonyVideoZoneId");

        AdColonyAppOptions options = new AdColonyAppOptions()
                .setAppVersion(version())
                .setUserID(TGSDK.getInstance().tgid);

        // Any non-empty consent status marks GDPR as required; only "yes" maps to consent "1", so
        // for example "no" or "unknown" sends "0". An empty status leaves GDPR unset.
        String gdpr = TGSDK.getUserGDPRConsentStatus();
        if (!TextUtils.isEmpty(gdpr)) {
            options.setGDPRRequired(true);
            if("yes".equals(gdpr))
                options.setGDPRConsentString("1");
            else
                options.setGDPRConsentString("0");
        }
        // Each non-empty optional zone is passed after the incentivized zone; for example, with an
        // interstitial zone set and an empty video zone, configure gets the incentivized and
        // interstitial ids only.
        if (!TextUtils.isEmpty(interstitialZoneId) && !TextUtils.isEmpty(videoZoneId)) {
            AdColony.configure(activity, options, appID, incentivizedZoneId, interstitialZoneId, videoZoneId);
        } else if (!TextUtils.isEmpty(interstitialZoneId))
            AdColony.configure(activity, options, appID, incentivizedZoneId, interstitialZoneId);
        else if (!TextUtils.isEmpty(videoZoneId))
            AdColony.configure(activity, options, appID, incentivizedZoneId, videoZoneId);
        else
            AdColony.configure(activity, options, appID, incentivizedZoneId);

        // A dialog is enabled only for a case-insensitive "yes"; null or any other value disables
        // it.
        String enableConfirm = sdk.getFromSGPROMO("AdcolonyEnableConfirmationDialog");
        String enableResult = sdk.getFromSGPROMO("AdcolonyEnableResultsDialog");
        adOptions = new AdColonyAdOptions()
                .enableConfirmationDialog( (enableConfirm != null && "yes".equalsIgnoreCase(enableConfirm)) )
                .enableResultsDialog( (enableResult != null && "yes".equalsIgnoreCase(enableResult)) );



        // The reward listener is registered globally with AdColony and only sets couldReward; the
        // close callback reports it.
        AdColony.setRewardListener(rewardListener);

        reloadAd(activity, sdk);


    }

    @Override
    public void reloadAd(final Activity activity, TGSDKAD sdk) {
        if (!TextUtils.isEmpty(interstitialZoneId) &&
                (interstitialAD == null || interstitialAD.isExpired()) )
            AdColony.requestInterstitial(interstitialZoneId, interstitialListener, adOptions);
        if (!TextUtils.isEmpty(videoZoneId) &&
                (videoAD == null || videoAD.isExpired()) )
            AdColony.requestInterstitial(videoZoneId, interstitialListener, adOptions);
        if (!TextUtils.isEmpty(incentivizedZoneId) &&
                (rewardAD == null || rewardAD.isExpired()) )
            AdColony.requestInterstitial(incentivizedZoneId, interstitialListener, adOptions);
    }

    @Override
    public TGSDKADFlow.AdFlow checkPrice(TGSDKADConfig config) {
        return null;
    }

    @Override
    public boolean couldShow(TGSDKADConfig config) {
        // Starts true and is cleared when the stored ad for the type is missing or expired; types
        // without a case are unsupported.
        boolean ret = true;

        switch (config.type){
            // Pop and CP both use the interstitial zone's ad.
            case TGAdType3rdPop:
            case TGAdType3rdCP:{
                if (interstitialAD == null || interstitialAD.isExpired())
                    ret = false;
            }break;
            case TGAdType3rdVideo:{
                if (videoAD == null || videoAD.isExpired())
                    ret = false;
            }break;
            case TGAdType3rdAward:{
                if (rewardAD == null || rewardAD.isExpired())
                    ret = false;
            }break;
            default:{
                ret = false;
                TGSDKUtil.warning(name() + " not support [" + config.scene + "] AD type");
            }

        }

        return ret;
    }

    @Override
    public void setADListener(ITGADListener iListener) {
        listener = iListener;
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener iListener) {

    }

    @Override
    public void setBannerADListener(ITGBannerADListener iListener) {

    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener imListener) {
        monitorListener = imListener;
    }

    @Override
    public void closeBanner() {

    }

    @Override
    public void show(Activity activity, TGSDKAD sdk, final TGSDKADConfig config) {
        // Readiness is checked again here, so the switch below only touches a non-null, unexpired
        // ad; an unsupported type also ends here with "not ready".
        if ( !couldShow(config) )
        {
            if (null != listener)
                listener.onShowFailed(config.scene, name(), "not ready");
            return;
        }

        // Kept for the asynchronous open, click and close callbacks, which receive only the
        // AdColony ad and not the config.
        showScene = config.scene;

        // Reset before each show so the close callback reports true only if this showing was
        // rewarded, clicked or led out of the app.
        couldReward = false;
        switch (config.type){
            case TGAdType3rdVideo:{
                videoAD.show();
            }break;
            case TGAdType3rdCP:
            case TGAdType3rdPop:{
                interstitialAD.show();
            }break;
            case TGAdType3rdAward:{
                rewardAD.show();
            }break;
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
        // Returning to the activity refills any zone whose ad was used up or expired while away.
        reloadAd(activity, null);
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

    /**
     * Shared by the requests for all three zones, so every callback tells its zone apart by id.
     */
    private AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            TGSDKUtil.debug("Adcolony onRequestFilled " + adColonyInterstitial.getZoneID());

            // Ids are compared in the order incentivized, video, interstitial; if two configured
            // ids are equal the ad goes only to the first matching slot, and an id matching none
            // is not stored.
            if(adColonyInterstitial.getZoneID().equals(incentivizedZoneId)) {
                rewardAD = adColonyInterstitial;
            }
            else if (adColonyInterstitial.getZoneID().equals(videoZoneId)){
                videoAD = adColonyInterstitial;
            }
            else if (adColonyInterstitial.getZoneID().equals(interstitialZoneId)){
                interstitialAD = adColonyInterstitial;
            }

            // The load notice matches the slot the ad was stored in: award video, interstitial
            // video, or interstitial.
            if (null != preloadListener){
                if(adColonyInterstitial.getZoneID().equals(incentivizedZoneId)) {
                    preloadListener.onAwardVideoLoaded(name());
                }
                else if (adColonyInterstitial.getZoneID().equals(videoZoneId)){
                    preloadListener.onInterstitialVideoLoaded(name());
                }
                else if (adColonyInterstitial.getZoneID().equals(interstitialZoneId)){
                    preloadListener.onInterstitialLoaded(name());
                }
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            // Only the monitor hears of a failed fill; the stored ad for that zone is left
            // unchanged.
            TGSDKUtil.warning("Adcolony onRequestNotFilled " + zone.getZoneID());
            if (monitorListener != null)
                monitorListener.onADFetchFailed(name(),zone.getZoneID());
        }

        @Override
        public void onOpened(AdColonyInterstitial adColonyInterstitial) {
            TGSDKUtil.debug("Adcolony onOpened " + adColonyInterstitial.getZoneID());
            if (listener != null)
                listener.onShowSuccess(showScene,name());

        }

        @Override
        public void onClosed(AdColonyInterstitial adColonyInterstitial) {
            TGSDKUtil.debug("Adcolony onClosed " + adColonyInterstitial.getZoneID());
            // An expired ad is requested again at once; otherwise the stored ad stays and reloadAd
            // requests a new one only after it expires.
            if (adColonyInterstitial.isExpired())
                AdColony.requestInterstitial(adColonyInterstitial.getZoneID(), interstitialListener, adOptions);
            // The award result goes to the monitor only for the rewarded zone, and it is reported
            // even when no ad listener is set.
            if (monitorListener != null && adColonyInterstitial.getZoneID().equals(incentivizedZoneId) )
                monitorListener.onADAward(couldReward,name());

            if (null != listener) {
                // Completion is reported for the video and rewarded zones, not for plain
                // interstitials, and only when an ad listener is also set.
                if (monitorListener != null &&
                        (adColonyInterstitial.getZoneID().equals(videoZoneId) ||
                        adColonyInterstitial.getZoneID().equals(incentivizedZoneId)))
                    monitorListener.onADComplete(showScene, name());

                listener.onADClose(showScene, name(), couldReward);
                // Cleared only inside this branch, so with no ad listener the previous scene stays
                // until the next show sets it.
                showScene = "";

            }


        }

        @Override
        public void onIAPEvent(AdColonyInterstitial adColonyInterstitial, String productId, int engagementType) {
            TGSDKUtil.debug("Adcolony onIAPEvent " + adColonyInterstitial.getZoneID() + ", " + productId + ", " + String.valueOf(engagementType));
        }

        @Override
        public void onExpiring(AdColonyInterstitial adColonyInterstitial) {
            TGSDKUtil.warning("Adcolony onExpiring " + adColonyInterstitial.getZoneID());
            // A new ad is requested before this one expires; the stored reference is replaced only
            // when that request fills.
            AdColony.requestInterstitial(adColonyInterstitial.getZoneID(), interstitialListener, adOptions);
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial adColonyInterstitial) {
            // Leaving the app counts toward the reward flag in the same way as a click.
            couldReward = true;
            TGSDKUtil.debug("Adcolony onLeftApplication " + adColonyInterstitial.getZoneID());
        }

        @Override
        public void onClicked(AdColonyInterstitial adColonyInterstitial) {
            // A click marks the showing as rewardable before the click is reported under the scene
            // saved by show.
            couldReward = true;
            TGSDKUtil.debug("Adcolony onClicked " + adColonyInterstitial.getZoneID());
            if (null != listener)
                listener.onADClick(showScene, name());

        }

        @Override
        public void onAudioStopped(AdColonyInterstitial adColonyInterstitial) {
            TGSDKUtil.debug("Adcolony onAudioStopped " + adColonyInterstitial.getZoneID());
        }

        @Override
        public void onAudioStarted(AdColonyInterstitial adColonyInterstitial) {
            TGSDKUtil.debug("Adcolony onAudioStarted " + adColonyInterstitial.getZoneID());
        }
    };

    /**
     * Set through AdColony.setRewardListener in preload, so it fires for any zone; it only marks
     * the current showing as rewarded for the close callback to report.
     */
    private AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
        @Override
        public void onReward(AdColonyReward reward) {
            TGSDKUtil.debug("Adcolony onReward " + reward.getZoneID());
            couldReward = true;
        }
    };
}
