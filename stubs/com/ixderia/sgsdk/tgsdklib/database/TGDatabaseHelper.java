/*
 * Stand-in for the mediation host's API (not this project's code): only the members that the
 * network adapters call, so that they compile and run without the host program.
 */
package com.ixderia.sgsdk.tgsdklib.database;

public class TGDatabaseHelper {
    private static TGDatabaseHelper instance;
    private int showADTimes = 0;

    public static TGDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new TGDatabaseHelper();
        }
        return instance;
    }

    /** How many ads the host has shown. */
    public int getShowADTimes() {
        return showADTimes;
    }

    /** The host counts each ad it shows. */
    public void addShowADTimes() {
        showADTimes++;
    }
}
