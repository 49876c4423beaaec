/* Stand-in for the InMobi SDK (an ad service, not this project's code): only what TGSDKADInmobi calls. */
package com.inmobi.ads;

/** Why an ad request failed. */
public class InMobiAdRequestStatus {
    private final String message;

    InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
