/* Stand-in for the Facebook Audience Network SDK (an ad service, not this project's code): only what TGSDKADFacebook calls. */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50,
    BANNER_HEIGHT_90,
    RECTANGLE_HEIGHT_250
}
