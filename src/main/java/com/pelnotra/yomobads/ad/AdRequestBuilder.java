/*
 * Assembles the JSON body of an ad request from an AdRequestConfig and the current app and device
 * state. buildRequest is the entry point. It stores the config in a static field, then nests the
 * app, device and user objects built by the private helpers. Each helper swallows its own errors
 * and returns whatever fields it managed to set. The device helper reads screen size and density
 * back through the stored config, so buildRequest must run before it. The network type and OS
 * version helpers feed both the device object and the separate client object from buildClientInfo.
 */
package com.pelnotra.yomobads.ad;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelnotra.yomobads.PelnotraAds;
import com.pelnotra.yomobads.utils.AppContextHolder;
import com.pelnotra.yomobads.utils.DeviceIds;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestBuilder {
    /**
     * Config of the most recent buildRequest call. buildDeviceInfo reads screen size and density
     * from it, so it is null until the first request is built, and being static it is shared by
     * every caller of the builder.
     */
    private static AdRequestConfig requestConfig;

    /**
     * Strips every colon from a BSSID, e.g. aa:bb:cc:dd:ee:ff becomes aabbccddeeff. Null or empty
     * input yields an empty string.
     */
    private static String removeColons(final String bssid) {
        String result = "";

        if (TextUtils.isEmpty(bssid)) {
            return result;
        }

        result = bssid;

        if (bssid.contains(":")) {
            result = bssid.replace(":", "");
        }

        return result;
    }

    /**
     * Builds a small client descriptor with fixed type and os codes. The parseInt cannot throw
     * here because getNetworkType only returns the digit strings 1, 2, 3, 4 or 6.
     */
    public static JSONObject buildClientInfo() {
        JSONObject client = new JSONObject();

        try {
            client.put("type", 1);
            client.put("os", 1);
            client.put("os_version", getOsVersion());
            client.put("conntype", Integer.parseInt(getNetworkType()));
        } catch (JSONException e) {
        }

        return client;
    }

    /**
     * Describes the host app from its own package: its label, its package name, and its
     * versionCode as a string, plus the app id held by PelnotraAds. store_url and category are
     * sent empty. If a lookup or put fails, the object comes back with only the fields set before
     * the failure.
     */
    private static JSONObject buildAppInfo(Context context) {

        JSONObject app = new JSONObject();

        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

            app.put("app_id", PelnotraAds.getInstance().appId);
            app.put("bundle", packageName);
            app.put("name", packageManager.getApplicationLabel(applicationInfo));
            app.put("store_url", "");
            app.put("category", "");
            app.put("app_version", String.valueOf(packageInfo.versionCode));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return app;
    }

    /**
     * 构建广告请求
     */
    @SuppressLint("StaticFieldLeak")
    public static JSONObject buildRequest(AdRequestConfig config) {
        // 保存requestConfig，供调用
        requestConfig = config;

        JSONObject request;
        // Without a foreground activity no app or device data can be gathered, so an empty JSON
        // object is returned and the caller gets a request with no fields.
        Activity activity = AppContextHolder.getActivity();

        if (activity == null) {
            request = new JSONObject();
        } else {
            request = new JSONObject();
            try {
                request.put("publisher_id", 10003);
                request.put("ad_type", config.adTypeId);
                request.put("goal_type", 0);

                // Banners ask for three ads per request; every other type asks for one.
                if (config.adType == PelnotraAdType.BANNER) {
                    request.put("ad_count", 3);
                } else {
                    request.put("ad_count", 1);
                }

                request.put("integration", "client");
                request.put("app", buildAppInfo(activity));
                request.put("device", buildDeviceInfo(activity));
                request.put("user", buildUserInfo());

                request.put("source", 1);
                request.put("version", SdkVersion.getVersion());

                // Banners send their configured slot size, 320x50 unless changed. Other types send
                // the full screen size of the current activity, or 1x1 when there is none.
                if (config.adType == PelnotraAdType.BANNER) {
                    request.put("adw", config.adWidth);
                    request.put("adh", config.adHeight);
                } else {
                    request.put("adw", config.fetchScreenWidth());
                    request.put("adh", config.fetchScreenHeight());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return request;
    }

    /**
     * Normalizes Build.VERSION.RELEASE to three parts only where it has exactly two. For example,
     * 7.1 becomes 7.1.0, while 8.0.0 and 10 pass through unchanged.
     */
    private static String getOsVersion() {
        String os_version = Build.VERSION.RELEASE;

        // 只有两段的版本号（如 7.1）后面补上“.0”
        String[] strArray = os_version.split("\\.");

        if (strArray.length == 2) {
            os_version = os_version + ".0";
        }

        return os_version;
    }

    /**
     * Removes the double quotes that surround a readable SSID, e.g. an SSID of Home wrapped in
     * quote characters becomes Home. Input that is null, empty, or not wrapped in quotes on both
     * ends yields an empty string.
     */
    private static String unquote(final String ssid) {
        String res = "";

        if (TextUtils.isEmpty(ssid)) {
            return res;
        }

        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            res = ssid.substring(1, ssid.length() - 1);
        }

        return res;
    }

    /**
     * Gathers device identifiers, hardware, locale, screen, orientation, timing and Wi-Fi details
     * into one object. Permission-gated parts fall back to empty strings and zero codes instead of
     * failing. Any other exception ends the method early and returns the fields added so far.
     * Screen fields come from the static requestConfig, which buildRequest sets before calling
     * this.
     */
    @SuppressLint("HardwareIds")
    private static JSONObject buildDeviceInfo(Context context) {
        JSONObject device = new JSONObject();

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            device.put("type", 1);
            device.put("anid", DeviceIds.getAnid());
            device.put("aaid", DeviceIds.getAaid());

            // Reading the IMEI, IMSI and SIM state needs READ_PHONE_STATE. Without it, or if any
            // of those reads throws, the three fields are sent as empty, empty and 0.
            try {
                if (ContextCompat.checkSelfPermission(context, Manifest
                        .permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    device.put("imei", DeviceIds.getImei());
                    device.put("imsi", tm.getSubscriberId());

                    // Only an absent SIM maps to 0; every other state, including unknown or
                    // locked, counts as present (1).
                    switch (tm.getSimState()) {
                        case TelephonyManager.SIM_STATE_ABSENT:
                            device.put("sim_status", 0);
                            break;
                        default:
                            device.put("sim_status", 1);
                            break;
                    }
                } else {
                    device.put("imei", "");
                    device.put("imsi", "");
                    device.put("sim_status", 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                device.put("imei", "");
                device.put("imsi", "");
                device.put("sim_status", 0);
            }

            device.put("ip", "");
            device.put("language", Locale.getDefault().getLanguage());

            device.put("maker", Build.MANUFACTURER);
            device.put("brand", Build.BRAND);
            device.put("model", getDeviceModel());
            device.put("device_name", Build.DEVICE);

            device.put("os", 1);
            device.put("os_version", getOsVersion());
            device.put("apilevel", Build.VERSION.SDK_INT);

            device.put("conntype", Integer.parseInt(getNetworkType()));
            device.put("screen_width", requestConfig.fetchScreenWidth());
            device.put("screen_height", requestConfig.fetchScreenHeight());
            device.put("density", requestConfig.getDensity());

            // Orientation codes are landscape 2, portrait 1, and anything else, such as undefined,
            // 0.
            int screen_dir = context.getResources().getConfiguration().orientation;

            if (screen_dir == Configuration.ORIENTATION_LANDSCAPE) {
                device.put("orientation", 2);
            } else if (screen_dir == Configuration.ORIENTATION_PORTRAIT) {
                device.put("orientation", 1);
            } else {
                device.put("orientation", 0);
            }

            // A su binary in either of the two system paths marks the device as rooted (jailbreak
            // 1).
            File su = new File("/system/bin/su");
            File su2 = new File("/system/xbin/su");

            if (su.exists() || su2.exists()) {
                device.put("jailbreak", 1);
            } else {
                device.put("jailbreak", 0);
            }

            // starttime is whole seconds since boot, and time is whole Unix seconds.
            device.put("starttime", getStartTime());
            device.put("time", System.currentTimeMillis() / 1000);
            device.put("ua", DeviceIds.getUserAgent());

            // Wi-Fi details are read only below API 23; from 23 on the three fields are sent
            // empty. Below 23 without ACCESS_WIFI_STATE, none of the three keys is added at all.
            if (Build.VERSION.SDK_INT < 23) {
                try {
                    if (ContextCompat.checkSelfPermission(context, Manifest
                            .permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                        WifiManager wifiManager = (WifiManager) context
                                .getApplicationContext()
                                .getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                        device.put("mac", wifiInfo.getMacAddress());
                        device.put("routemac", removeColons(wifiInfo.getBSSID()));
                        device.put("routessid", unquote(wifiInfo.getSSID()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    device.put("mac", "");
                    device.put("routemac", "");
                    device.put("routessid", "");
                }
            } else {
                device.put("mac", "");
                device.put("routemac", "");
                device.put("routessid", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return device;
    }

    /**
     * Sends a fixed gender code of 0 and nothing else about the user.
     */
    private static JSONObject buildUserInfo() {
        JSONObject user = new JSONObject();

        try {
            user.put("gender", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * Connection codes as strings: "1" Wi-Fi, "2" for 2G-class subtypes, "3" for 3G-class
     * subtypes, "4" LTE. "6" means no application, no active connection, an error, or a connection
     * of another kind. Of other mobile subtypes, TD-SCDMA, WCDMA and CDMA2000 map to "3", the rest
     * to "6", since callers parse the code as a number.
     */
    private static String getNetworkType() {
        Application application = AppContextHolder.getApplication();

        if (application == null) {
            return "6";
        }

        String netName;

        try {
            ConnectivityManager conn = (ConnectivityManager)
                    application.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conn.getActiveNetworkInfo();

            // Only a connected active network is classified. A null or disconnected one, or a
            // connected type other than Wi-Fi or mobile, falls through to 6.
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "1";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    netName = info.getSubtypeName();
                    int type = info.getSubtype();

                    switch (type) {
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            return "2";
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            return "3";
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return "4";
                        default:
                            break;
                    }

                    // Mobile subtypes the switch does not list are matched by subtype name. For
                    // example, a connection reporting TD-SCDMA maps to 3, and an unlisted name
                    // maps to 6.
                    if (netName.equalsIgnoreCase("TD-SCDMA")
                            || netName.equalsIgnoreCase("WCDMA")
                            || netName.equalsIgnoreCase("CDMA2000")) {
                        return "3";
                    } else {
                        return "6";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "6";
    }

    /**
     * Seconds since device boot from elapsedRealtime; for example, 3,725,000 ms becomes 3725.
     * Falls back to 0 if the clock read throws.
     */
    private static Long getStartTime() {
        Long starttime = 0L;

        try {
            starttime = SystemClock.elapsedRealtime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return starttime;
    }

    /**
     * Device model with all spaces removed, e.g. Pixel 3 XL becomes Pixel3XL. Keeps the fallback
     * string if reading it throws.
     */
    private static String getDeviceModel() {
        String model = "unkonwn";

        try {
            model = Build.MODEL.replace(" ", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }
}
