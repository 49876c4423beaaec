/*
 * Stands in for the host app in Robolectric tests. It builds an adapter through TGSDKADSDKFactory
 * with the given parameters, acts as its ad, monitor and preload listener, and appends each
 * callback to events as a text line, so one assertEquals can check a whole sequence in order. idle
 * and refreshBanner run the queued work of the main looper and of an adapter's refresh thread, so
 * a test calls them after a preload or show before it reads events.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.os.HandlerThread;

import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's side in the adapter tests: an activity, the host's parameters, and every callback an
 * adapter gives, recorded as "callback scene-or-name ..." lines.
 */
public class HostRecorder implements ITGADListener, ITGADMonitorListener, ITGPreloadListener {
    /**
     * Lines read "callback scene name", with award added to onADClose and no error text for the
     * failure callbacks.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * Its sgpromo map carries the adapter parameters, and tests also set its adflow.
     */
    public final TGSDKAD sdkAD = new TGSDKAD();
    /**
     * setup() takes the activity through create, start and resume, so adapters get a live activity
     * to show in.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Gets the adapter from the factory, as the host does, with this recorder on it. */
    public ITGADSDK adapter(String network, String... params) {
        // params alternate key and value: adapter("x", "K1", "v1", "K2", "v2") puts K1→v1 and
        // K2→v2; an odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < params.length; i += 2) {
            sdkAD.sgpromo.put(params[i], params[i + 1]);
        }
        ITGADSDK adapter = TGSDKADSDKFactory.getADSDK(network, sdkAD, activity);
        // Only these two listeners are set here; each test passes the recorder to preload as the
        // preload listener.
        adapter.setADListener(this);
        adapter.setADMonitorListener(this);
        return adapter;
    }

    public static TGSDKADConfig config(TGAdType type, String scene) {
        TGSDKADConfig config = new TGSDKADConfig();
        config.type = type;
        config.scene = scene;
        return config;
    }

    /** Runs what the SDKs and adapters posted to the main looper. */
    public static void idle() {
        // Runs every task now due on the main looper, including tasks those tasks post, without
        // moving the clock.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Lets a banner's refresh period pass: the adapter's refresh thread (by its name) handles what
     * came due, then the main looper runs what was posted to it, after what was posted before.
     */
    public static void refreshBanner(String threadName, int seconds) {
        // Moving the clock makes delayed refresh messages due, but they still wait until their
        // looper is idled.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        // Finds the refresh thread by name among live threads, takes a matching thread to be a
        // HandlerThread, and skips it while it has no looper yet.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(threadName) && ((HandlerThread) thread).getLooper() != null) {
                shadowOf(((HandlerThread) thread).getLooper()).idle();
            }
        }
        // The main looper runs last, so anything the refresh posted to it runs after the tasks
        // queued there before.
        idle();
    }

    public void onShowSuccess(String scene, String name) {
        events.add("onShowSuccess " + scene + " " + name);
    }

    public void onShowFailed(String scene, String name, String error) {
        // The error text is dropped, so expectations don't depend on an SDK's messages.
        events.add("onShowFailed " + scene + " " + name);
    }

    public void onADClick(String scene, String name) {
        events.add("onADClick " + scene + " " + name);
    }

    public void onADClose(String scene, String name, boolean award) {
        events.add("onADClose " + scene + " " + name + " " + award);
    }

    public void onADFetchFailed(String name, String error) {
        events.add("onADFetchFailed " + name);
    }

    public void onADComplete(String scene, String name) {
        events.add("onADComplete " + scene + " " + name);
    }

    /**
     * Award comes first here, so the line reads "onADAward true name".
     */
    public void onADAward(boolean award, String name) {
        events.add("onADAward " + award + " " + name);
    }

    public void onADSkip(String name) {
        events.add("onADSkip " + name);
    }

    public void onInterstitialLoaded(String name) {
        events.add("onInterstitialLoaded " + name);
    }

    public void onInterstitialVideoLoaded(String name) {
        events.add("onInterstitialVideoLoaded " + name);
    }

    public void onAwardVideoLoaded(String name) {
        events.add("onAwardVideoLoaded " + name);
    }
}
