package com.pelnotra.yomobads.ad;

/**
 * Events of a shown ad.
 */
public interface IPelnotraAdlistener {
    void onAdClick();

    void onAdClose();

    void onAdShow();

    void onAdShowFailed();
}
