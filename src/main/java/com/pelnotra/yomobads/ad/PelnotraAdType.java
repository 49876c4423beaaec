/*
 * Ad formats, which AdRequestConfig maps to request ids 0 through 3.
 */
package com.pelnotra.yomobads.ad;

public enum PelnotraAdType {
    REWARDVIDEO,
    INTERSTITIAL,
    NATIVE,
    BANNER
}
