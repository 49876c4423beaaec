/* Stand-in for the Chartboost SDK (an ad service, not this project's code): only what TGSDKADChartboost calls. */
package com.chartboost.sdk.Model;

public class CBError {
    /** Why an impression could not be loaded. */
    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
