/*
 * Tests what a click on an interstitial's call-to-action button does, depending on the action type
 * and goal bundle the server sends with the ad. Action 0 opens the click URL with ACTION_VIEW.
 * Action 1 starts the goal app if it is installed; otherwise it downloads the app's APK, hands it
 * to the installer and reports install_start and, once the package is added, install_success.
 * installActivity lets the shadow package manager resolve an intent to an app. clickCallToAction
 * shows an interstitial, clicks the button and waits for the click to be tracked before a test
 * checks what was started.
 */
package com.pelnotra.yomobads;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.pelnotra.yomobads.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdClickTest {
    private GameRecorder game;
    private ShadowPackageManager packages;
    private ShadowApplication application;

    @Before
    public void setUp() throws Exception {
        game = new GameRecorder();
        packages = shadowOf(game.activity.getPackageManager());
        application = shadowOf(game.activity.getApplication());
    }

    @After
    public void tearDown() {
        game.server.stop();
    }

    /** An app on the device that answers the intent, as the host's package manager knows it. */
    private void installActivity(Intent intent, String packageName) {
        // The ResolveInfo needs an ActivityInfo with a package and class name, here
        // "<package>.Main", to stand for an app that answers.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        packages.addResolveInfoForIntent(intent, info);
    }

    private void clickCallToAction() throws Exception {
        View root = InterstitialTest.showInterstitial(game);
        root.findViewById(root.getResources().getIdentifier("btnPelnotraSignIn", "id", root.getContext().getPackageName())).performClick();
        assertEquals("onAdClick", game.events.get(game.events.size() - 1));
        // Waits until the server has the click hit, so the click's handling has gone far enough
        // for the checks that follow.
        GameRecorder.awaitCount(() -> game.server.hits("GET /track/click"), 1, "click");
    }

    @Test
    public void actionZeroOpensClickUrl() throws Exception {
        installActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(game.server.url("/landing/0"))), "com.example.browser");
        clickCallToAction();
        // An action 0 start comes from the game's activity, so it is read from the activity's
        // shadow; the action 1 tests read starts from the application's.
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(game.server.url("/landing/0"), intent.getDataString());
    }

    @Test
    public void actionOneStartsInstalledGoalApp() throws Exception {
        // Action type 1 makes the click go to the goal app instead of the click URL.
        game.server.actionType = 1;
        PackageInfo goal = new PackageInfo();
        goal.packageName = "com.example.goalapp";
        packages.installPackage(goal);
        // A launcher intent limited to the goal package resolves, so the click can start that app.
        installActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(goal.packageName), goal.packageName);
        clickCallToAction();
        Intent intent = application.getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertEquals("com.example.goalapp", intent.getComponent().getPackageName());
    }

    @Test
    public void actionOneDownloadsAndInstallsMissingGoalApp() throws Exception {
        game.server.actionType = 1;
        clickCallToAction();
        // install_start is awaited before the installer intent is read, because the intent is only
        // there once the download has finished.
        GameRecorder.awaitCount(() -> game.server.hits("GET /track/install_start"), 1, "install_start");
        Intent installer = application.getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets a content:// Uri from the library's FileProvider, with read access.
        assertEquals("content", installer.getData().getScheme());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = game.activity.getContentResolver().openInputStream(installer.getData())) {
            // The provider's content must match the cached goal0.apk byte for byte.
            assertArrayEquals(Files.readAllBytes(Paths.get(FileUtils.buildFilePath("goal0.apk"))), in.readAllBytes());
        }
        // The APK is fetched once, and install_success is not sent before the package arrives.
        assertEquals(1, game.server.hits("GET /files/goal0.apk"));
        assertEquals(0, game.server.hits("GET /track/install_success"));

        // The PACKAGE_ADDED broadcast for the goal package's "package:" Uri is what leads to
        // install_success.
        game.activity.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.goalapp")));
        GameRecorder.awaitCount(() -> game.server.hits("GET /track/install_success"), 1, "install_success");
    }

    @Test
    public void actionOneWithoutGoalBundleOnlyReportsClick() throws Exception {
        game.server.actionType = 1;
        // An empty goal bundle leaves action 1 with no app to start or download.
        game.server.goalBundle = "";
        // An app answers for the empty bundle: a click handed on to AdClickHandler would start it
        // before the click returns, so the check below needs no wait.
        installActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(""), "");
        clickCallToAction();
        // Nothing was started: the click was only tracked, which clickCallToAction has already
        // waited for.
        assertNull(application.getNextStartedActivity());
    }
}
