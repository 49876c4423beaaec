/*
 * Stand-in for the mediation host's API (not this project's code): only the members that the
 * network adapters call, so that they compile and run without the host program.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGADListener {
    void onShowSuccess(String scene, String name);

    void onShowFailed(String scene, String name, String error);

    void onADClick(String scene, String name);

    void onADClose(String scene, String name, boolean award);
}
