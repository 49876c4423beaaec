package com.pelnotra.yomobads.interstitial;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.pelnotra.yomobads.ad.PelnotraAdItem;
import com.pelnotra.yomobads.utils.DisplayInfo;

/**
 * The ad's own view at the screen's size: the interstitial, and the end screen of a reward video.
 */
public class AdContentView extends FrameLayout {

    public AdContentView(Context context, PelnotraAdItem item) {
        super(context);
        DisplayInfo displayInfo = new DisplayInfo(context);
        View view = item.createView(displayInfo.getWidth(), displayInfo.getHeight());

        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
