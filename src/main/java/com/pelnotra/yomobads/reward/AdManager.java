package com.pelnotra.yomobads.reward;

import android.app.Activity;
import android.content.Intent;

import com.pelnotra.yomobads.AdActivity;
import com.pelnotra.yomobads.ad.AdController;
import com.pelnotra.yomobads.ad.AdRequestConfig;
import com.pelnotra.yomobads.ad.PelnotraAdItem;
import com.pelnotra.yomobads.utils.AppContextHolder;

/**
 * Reward videos: shown by AdActivity, which reports playback back here.
 */
public class AdManager extends AdController {
    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    @Override
    public void show(AdRequestConfig config) {
        PelnotraAdItem ad = getCurrentAd();
        Activity activity = AppContextHolder.getActivity();

        if (ad == null || activity == null) {
            return;
        }

        ad.setAdListener(adListener);
        activity.startActivity(new Intent(activity, AdActivity.class));
        reportShow(ad);
        ad.reportVideoStart();
    }

    public void notifyPlayFailed(String reason) {
        if (videoListener != null) {
            videoListener.onPlayFailed(reason);
        }
    }

    public void notifyPlayFinish() {
        if (videoListener != null) {
            videoListener.onPlayFinish();
        }

        PelnotraAdItem ad = getCurrentAd();

        if (ad != null) {
            ad.reportVideoComplete();
        }
    }
}
