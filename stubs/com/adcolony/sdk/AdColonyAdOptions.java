/* Stand-in for the AdColony SDK (an ad service, not this project's code): only what TGSDKADAdcolony calls. */
package com.adcolony.sdk;

/** The options given with each zone request: the dialogs shown before and after a rewarded ad. */
public class AdColonyAdOptions {
    /**
     * These flags are stored but never read, so no dialog is ever shown, unlike AdColony.
     */
    private boolean confirmationDialog = false;
    private boolean resultsDialog = false;

    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        this.confirmationDialog = enable;
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        this.resultsDialog = enable;
        return this;
    }
}
