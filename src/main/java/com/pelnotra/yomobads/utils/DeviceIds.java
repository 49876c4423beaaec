package com.pelnotra.yomobads.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers as the device gives them, "" where it can't.
 */
public class DeviceIds {

    @SuppressLint("HardwareIds")
    public static String getAnid() {
        Application application = AppContextHolder.getApplication();

        if (application == null) {
            return "";
        }

        String anid = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        return anid == null ? "" : anid;
    }

    /**
     * The advertising id comes from Google Play Services, which this library does not bring.
     */
    public static String getAaid() {
        return "";
    }

    /**
     * Needs READ_PHONE_STATE; without it, or on a device that refuses it, gives "".
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei() {
        Application application = AppContextHolder.getApplication();

        try {
            TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent", "");
    }
}
