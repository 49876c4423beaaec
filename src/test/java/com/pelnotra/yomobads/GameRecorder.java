/*
 * Acts as the game in the Robolectric tests. Its constructor clears the SDK singletons, starts a
 * local AdServer and points the SDK's request URL at it through a system property. It then builds
 * an activity, initialises PelnotraAds and registers itself as all three listeners. Every callback
 * appends one line to events, and await or awaitCount drive the main looper until the awaited line
 * or count appears. Each test makes one recorder and must stop its server afterwards.
 */
package com.pelnotra.yomobads;

import android.app.Activity;
import android.os.Looper;

import com.pelnotra.yomobads.ad.IPelnotraAdlistener;
import com.pelnotra.yomobads.ad.IPelnotraLoadListener;
import com.pelnotra.yomobads.ad.IPelnotraVideoListener;
import com.pelnotra.yomobads.ad.PelnotraAdType;
import com.pelnotra.yomobads.banner.BannerManager;
import com.pelnotra.yomobads.interstitial.InterstitialManager;
import com.pelnotra.yomobads.reward.AdManager;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adserver.AdServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's side in the tests: the ad-server stand-in, an activity given to PelnotraAds.init,
 * and every callback recorded as a line in events.
 */
public class GameRecorder implements IPelnotraLoadListener, IPelnotraAdlistener, IPelnotraVideoListener {
    /**
     * A copy-on-write list lets tests search, read and clear events while callbacks append to it.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final AdServer server;
    public final Activity activity;

    public GameRecorder() throws Exception {
        // Robolectric keeps static state between the methods of a test class: start each from a
        // new SDK, as a new game process would.
        for (Class<?> type : new Class<?>[]{PelnotraAds.class, AdManager.class, InterstitialManager.class, BannerManager.class}) {
            // Each class must keep its singleton in a static field named exactly instance, or
            // getDeclaredField throws NoSuchFieldException and the constructor passes it on.
            java.lang.reflect.Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        server = new AdServer();
        // The server binds port 0, so every recorder gets its own free port and URL, which must be
        // set before any load reads it.
        System.setProperty("pelnotra.requestUrl", server.requestUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PelnotraAds.init(activity, "app-1");
        PelnotraAds.setLoadLstener(this);
        PelnotraAds.setAdListener(this);
        PelnotraAds.setVideoListener(this);
    }

    /** Runs the main looper until the event is recorded, or fails after ten seconds. */
    public void await(String event) throws InterruptedException {
        awaitCount(() -> events.contains(event) ? 1 : 0, 1, event);
    }

    /** Same for a count, e.g. the stand-in server's hits on a tracking URL. */
    public static void awaitCount(java.util.function.IntSupplier count, int expected, String what) throws InterruptedException {
        // Polls every 10 ms. Each pass idles the main looper so posted callbacks run, then checks
        // the count. With expected 3, it returns on the first pass that sees 3 or more.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (count.getAsInt() >= expected) {
                return;
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Only the type is recorded, so tests cannot tell failure messages apart.
     */
    public void onLoadFailed(PelnotraAdType type, String message) {
        events.add("onLoadFailed " + type);
    }

    public void onLoadSuccess(PelnotraAdType type) {
        events.add("onLoadSuccess " + type);
    }

    public void onAdClick() {
        events.add("onAdClick");
    }

    public void onAdClose() {
        events.add("onAdClose");
    }

    public void onAdShow() {
        events.add("onAdShow");
    }

    public void onAdShowFailed() {
        events.add("onAdShowFailed");
    }

    /**
     * The reason is dropped, as with onLoadFailed.
     */
    public void onPlayFailed(String reason) {
        events.add("onPlayFailed");
    }

    public void onPlayFinish() {
        events.add("onPlayFinish");
    }
}
