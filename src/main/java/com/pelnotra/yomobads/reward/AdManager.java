package com.pelnotra.yomobads.reward;

import android.app.Activity;
import android.content.Intent;

import com.pelnotra.yomobads.AdActivity;
import com.pelnotra.yomobads.ad.AdController;
import com.pelnotra.yomobads.ad.PelnotraAdItem;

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
    protected void present(Activity activity, PelnotraAdItem ad) {
        activity.startActivity(new Intent(activity, AdActivity.class));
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
