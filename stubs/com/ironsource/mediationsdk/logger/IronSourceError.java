/* Stand-in for the IronSource SDK (an ad service, not this project's code): only what TGSDKADIronsource calls. */
package com.ironsource.mediationsdk.logger;

/** Why a load or a show failed. */
public class IronSourceError {
    private final String errorMessage;

    /**
     * Only a message is kept here; the real error also carries an error code.
     */
    public IronSourceError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
