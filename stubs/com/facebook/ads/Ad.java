/* Stand-in for the Facebook Audience Network SDK (an ad service, not this project's code): only what TGSDKADFacebook calls. */
package com.facebook.ads;

/** An ad object of any format, as the listeners hand it back. */
public interface Ad {
    String getPlacementId();
}
