/*
 * Stand-in for the mediation host's API (not this project's code): only the members that the
 * network adapters call, so that they compile and run without the host program.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class TGSDKAD {
    /** The network parameters that the host's server hands out, by key. */
    public final Map<String, String> sgpromo = new HashMap<>();
    public TGSDKADFlow adflow;

    public String getFromSGPROMO(String key) {
        return sgpromo.get(key);
    }

    /** Puts the banner at the bottom of the activity's content, first taking it from its parent if it has one. */
    public void setBannerView(Activity activity, View view, String scene) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        activity.addContentView(view, params);
    }
}
