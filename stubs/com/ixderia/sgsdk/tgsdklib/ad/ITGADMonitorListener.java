/*
 * Stand-in for the mediation host's API (not this project's code): only the members that the
 * network adapters call, so that they compile and run without the host program.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGADMonitorListener {
    void onADFetchFailed(String name, String error);

    void onADComplete(String scene, String name);

    void onADAward(boolean award, String name);

    void onADSkip(String name);
}
