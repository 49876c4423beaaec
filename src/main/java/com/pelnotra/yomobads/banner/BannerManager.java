package com.pelnotra.yomobads.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.pelnotra.yomobads.ad.AdController;
import com.pelnotra.yomobads.ad.AdRequestConfig;
import com.pelnotra.yomobads.ad.PelnotraAdItem;
import com.pelnotra.yomobads.utils.AppContextHolder;

/**
 * Banners: three per request; one whose image is in is put at the bottom of the current activity.
 */
public class BannerManager extends AdController {
    private static BannerManager instance;

    public static synchronized BannerManager getInstance() {
        if (instance == null) {
            instance = new BannerManager();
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
        View view = ad.createView(0, 0);
        activity.addContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        reportShow(ad);
    }
}
