/* Stand-in for the AdColony SDK (an ad service, not this project's code): only what TGSDKADAdcolony calls. */
package com.adcolony.sdk;

/** The app-wide options given to AdColony.configure. */
public class AdColonyAppOptions {
    private String appVersion;
    private String userId;
    /**
     * Nothing reads these options, so the GDPR settings and the user id change nothing here,
     * unlike AdColony.
     */
    private boolean gdprRequired = false;
    private String gdprConsentString;

    public AdColonyAppOptions setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public AdColonyAppOptions setUserID(String userId) {
        this.userId = userId;
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        this.gdprRequired = required;
        return this;
    }

    public AdColonyAppOptions setGDPRConsentString(String consentString) {
        this.gdprConsentString = consentString;
        return this;
    }
}
