package com.pelnotra.yomobads.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.pelnotra.yomobads.ad.AdController;
import com.pelnotra.yomobads.ad.PelnotraAdItem;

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
    protected void present(Activity activity, PelnotraAdItem ad) {
        View view = ad.createView(0, 0);
        activity.addContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }
}
