/*
 * Robolectric tests of interstitials and banners through the SDK's public calls. Each test gets a
 * new GameRecorder and loads from its local AdServer. It then checks the shown dialog's views by
 * resource name, the layout orientation under a screen qualifier, the server's tracking hits and
 * the recorded callbacks. showInterstitial is static and takes the recorder as an argument, so it
 * does not depend on this class's state.
 */
package com.pelnotra.yomobads;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnotra.yomobads.ad.AdRequestConfig;
import com.pelnotra.yomobads.ad.PelnotraAdType;
import com.pelnotra.yomobads.banner.BannerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private GameRecorder game;

    @Before
    public void setUp() throws Exception {
        game = new GameRecorder();
    }

    @After
    public void tearDown() {
        game.server.stop();
    }

    /** Loads and shows an interstitial; returns the dialog's content. */
    static View showInterstitial(GameRecorder game) throws Exception {
        PelnotraAds.loadIntertitial();
        game.await("onLoadSuccess INTERSTITIAL");
        assertTrue(PelnotraAds.couldShow(PelnotraAdType.INTERSTITIAL));
        PelnotraAds.showInterstitial();
        // The dialog is read and onAdShow expected as the last event without idling the looper, so
        // showInterstitial must show synchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("onAdShow", game.events.get(game.events.size() - 1));
        return dialog.findViewById(android.R.id.content);
    }

    /**
     * Resolves an id from its name in the app's package at run time. This lets tests reach the
     * SDK's views by the names used in its layouts.
     */
    private View view(View root, String name) {
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    @Test
    public void showPortraitThenClose() throws Exception {
        View root = showInterstitial(game);
        // The title shows the goal app's name for ad 0, not the ad's own title field; the text
        // comes from the ad's description.
        assertEquals("Stand-in app 0", ((TextView) view(root, "tvPelnotraTitle")).getText().toString());
        assertEquals("An ad from the stand-in server", ((TextView) view(root, "tvPelnotraDesc")).getText().toString());
        assertNotNull(((ImageView) view(root, "imgPelnotraBg")).getDrawable());
        assertNotNull(view(root, "btnPelnotraSignIn"));
        LinearLayout layout = (LinearLayout) view(root, "imgPelnotraBg").getParent();
        assertEquals(LinearLayout.VERTICAL, layout.getOrientation());
        // The impression is reported to the server off the main flow, so the test waits for the
        // hit rather than asserting at once.
        GameRecorder.awaitCount(() -> game.server.hits("GET /track/impression"), 1, "impression");

        // Closing is synchronous too: onAdClose must be the last event and the dialog already
        // dismissed.
        view(root, "tvPelnotraClose").performClick();
        assertEquals("onAdClose", game.events.get(game.events.size() - 1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "land")
    public void showLandscapeLayoutOnLandscapeScreen() throws Exception {
        View root = showInterstitial(game);
        LinearLayout layout = (LinearLayout) view(root, "imgPelnotraBg").getParent();
        assertEquals(LinearLayout.HORIZONTAL, layout.getOrientation());
    }

    @Test
    public void showWithNothingLoadedDoesNothing() {
        PelnotraAds.showInterstitial();
        // No onAdShowFailed either: showing with nothing loaded records no callback at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(game.events.isEmpty());
    }

    @Test
    public void bannerLoadMakesBannerReady() throws Exception {
        assertFalse(PelnotraAds.couldShow(PelnotraAdType.BANNER));
        // The banner is loaded through BannerManager directly, so the recorder is registered on it
        // as the load listener.
        BannerManager.getInstance().setLoadListener(game);
        BannerManager.getInstance().load(new AdRequestConfig(PelnotraAdType.BANNER));
        game.await("onLoadSuccess BANNER");
        assertTrue(PelnotraAds.couldShow(PelnotraAdType.BANNER));
        // The first banner is ready before the other two images are in.
        GameRecorder.awaitCount(() -> game.server.hits("GET /image/320x50.png"), 3, "three banner images");
        // awaitCount accepts three or more, so this exact check fails if the same image is fetched
        // a fourth time.
        assertEquals(3, game.server.hits("GET /image/320x50.png"));
    }
}
