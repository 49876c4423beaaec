/*
 * Declares what a loaded ad offers to display code: building its view, readiness, video details,
 * and the dialog and listeners it is shown with. It also declares the tracking reports for
 * impression, install and video events.
 */
package com.pelnotra.yomobads.ad;

import android.app.Dialog;
import android.view.View;

import java.io.Serializable;

public interface PelnotraAdItem extends Serializable {
    View createView(final int width, final int height);

    PelnotraAdItem setLoadListener(final IPelnotraLoadListener listener);

    String getVideoPath();

    void setDialog(Dialog dialog);

    void setAdListener(final IPelnotraAdlistener listener);

    int getRequestedOrientation();

    boolean isReady();

    String getGoalBundle();

    String getClickUrl();

    void reportImpression();

    void reportInstallStart();

    void reportInstallSuccess();

    int getSkipSecond();

    void reportVideoStart();

    void reportVideoComplete();

    int getVideoWidth();

    int getVideoHeight();

    Dialog getDialog();
}
