/*
 * Holds the request settings for one ad type: the numeric type id, banner slot size, timeout and
 * ad server URL. It also reads screen size and density from the current activity on demand for
 * AdRequestBuilder.
 */
package com.pelnotra.yomobads.ad;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.pelnotra.yomobads.utils.AppContextHolder;
import com.pelnotra.yomobads.utils.DisplayInfo;

public class AdRequestConfig {
    private float density;
    private int screenWidth;
    private int screenHeight;
    PelnotraAdType adType;

    int adTypeId;
    int adWidth;
    int adHeight;
    private int timeout;
    public String requestUrl;

    public AdRequestConfig(PelnotraAdType adType) {
        adTypeId = 0;
        timeout = 30;
        adWidth = 320;
        // The system property pelnotra.requestUrl points requests at another ad server.
        requestUrl = System.getProperty("pelnotra.requestUrl", "https://adserving.example/adrequest");
        adHeight = 50;
        screenWidth = 0;
        screenHeight = 0;
        density = 0;
        this.adType = adType;

        // Maps the ad type to the id sent as ad_type: reward video 0, interstitial 1, native 2,
        // banner 3.
        switch (adType) {
            case REWARDVIDEO:
                this.adTypeId = 0;
                break;
            case INTERSTITIAL:
                this.adTypeId = 1;
                break;
            case NATIVE:
                this.adTypeId = 2;
                break;
            case BANNER:
                this.adTypeId = 3;
                break;
            default:
                break;
        }
    }

    public int getTimeout() {
        return this.timeout;
    }

    /**
     * Measures the current activity's display on every call and caches the result in screenWidth.
     * With no activity it returns 1 and leaves the cached value untouched.
     */
    int fetchScreenWidth() {
        Activity activity = AppContextHolder.getActivity();

        if (activity == null) {
            return 1;
        }

        DisplayInfo info = new DisplayInfo(activity);
        screenWidth = info.getWidth();

        return screenWidth;
    }

    /**
     * Same as fetchScreenWidth but for height, including the fallback of 1.
     */
    int fetchScreenHeight() {
        Activity activity = AppContextHolder.getActivity();

        if (activity == null) {
            return 1;
        }

        DisplayInfo info = new DisplayInfo(activity);
        screenHeight = info.getHeight();

        return screenHeight;
    }

    /**
     * Reads the current activity's display density on each call and caches it in density. Returns
     * 1.0 when no activity is available.
     */
    public float getDensity() {
        Activity activity = AppContextHolder.getActivity();

        if (activity == null) {
            return 1.0F;
        }

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        return this.density;
    }
}
