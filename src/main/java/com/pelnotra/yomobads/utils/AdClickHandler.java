package com.pelnotra.yomobads.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.pelnotra.yomobads.ad.AdResource;
import com.pelnotra.yomobads.ad.PelnotraAdItem;
import com.pelnotra.yomobads.ad.ResourceListener;

import java.io.File;

/**
 * Click action 1: the ad's goal app. An installed app is started; otherwise it is downloaded from
 * the click URL into the file cache and handed to the system's package installer.
 */
public class AdClickHandler {
    private static AdClickHandler instance;

    public static synchronized AdClickHandler getInstance() {
        if (instance == null) {
            instance = new AdClickHandler();
        }
        return instance;
    }

    public void handleClick(final PelnotraAdItem ad) {
        final Application application = AppContextHolder.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(ad.getGoalBundle());

        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(launch);
            return;
        }

        // AdResource asks the server for the file's size, so it is made off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new AdResource("", ad.getClickUrl(), new ResourceListener() {
                    @Override
                    public void onSuccess(final String path) {
                        AppContextHolder.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                install(application, ad, path);
                            }
                        });
                    }

                    @Override
                    public void onFailed(String url, String md5) {
                        Log.d("PelnotraAds", "onFailed: app " + url);
                    }
                });
            }
        }).start();
    }

    /**
     * install_success is reported when the system says the goal package was added.
     */
    private void install(final Application application, final PelnotraAdItem ad, String path) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getData() != null && ad.getGoalBundle().equals(intent.getData().getSchemeSpecificPart())) {
                    ad.reportInstallSuccess();
                    application.unregisterReceiver(this);
                }
            }
        }, filter);

        ad.reportInstallStart();
        FileUtils.prepare(path);
        Intent installer = new Intent(Intent.ACTION_VIEW);
        // The installer reads the file through the library's FileProvider (see its manifest).
        Uri apk = FileProvider.getUriForFile(application, application.getPackageName() + ".pelnotra.fileprovider", new File(path));
        installer.setDataAndType(apk, "application/vnd.android.package-archive");
        installer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        application.startActivity(installer);
    }
}
