package com.pelnotra.yomobads.interstitial;

import android.app.Activity;
import android.app.Dialog;

import com.pelnotra.yomobads.ad.AdController;
import com.pelnotra.yomobads.ad.PelnotraAdItem;

/**
 * Interstitials: the ad's view in a full-screen dialog, which the view's own close dismisses.
 */
public class InterstitialManager extends AdController {
    private static InterstitialManager instance;

    public static synchronized InterstitialManager getInstance() {
        if (instance == null) {
            instance = new InterstitialManager();
        }
        return instance;
    }

    @Override
    protected void present(Activity activity, PelnotraAdItem ad) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(new AdContentView(activity, ad));
        dialog.setCancelable(false);
        ad.setDialog(dialog);
        dialog.show();
    }
}
