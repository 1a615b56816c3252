/*
 * Robolectric tests for the first-start flow in SplashActivity. On a first start a privacy dialog
 * asks before any set-up. Confirming creates the app folder, and a timer then moves on to Home;
 * cancelling finishes the splash without any set-up. The answer carries over to later launches in
 * the same test. ShadowDialog.reset() clears the earlier dialog so the checks see only the new
 * launch.
 */
package com.elvitro.drawingboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {

    @Test
    public void firstStartAsksThenHomeFollowsTheTimer() {
        SplashActivity splash = AppFlow.launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.tv_confirm).performClick();
        assertTrue(appFolder(splash).isDirectory());
        // Nothing starts within 2000 ms, yet Home has started by 3100 ms, which brackets the
        // timer's delay.
        AppFlow.idleFor(2000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppFlow.idleFor(1100);
        assertTrue(splash.isFinishing());
        assertNotNull(AppFlow.next(splash, HomeActivity.class));

        // a later start goes straight on
        ShadowDialog.reset();
        SplashActivity again = AppFlow.launch();
        assertNull(ShadowDialog.getLatestDialog());
        // With no dialog, the timer alone leads to Home.
        AppFlow.idleFor(3100);
        AppFlow.next(again, HomeActivity.class);
    }

    @Test
    public void cancelFinishesWithoutSetUpAndAsksAgain() {
        SplashActivity splash = AppFlow.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(splash.isFinishing());
        // Waiting past the timer shows that no delayed start outlives a cancel.
        AppFlow.idleFor(3100);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(appFolder(splash).exists());

        ShadowDialog.reset();
        AppFlow.launch();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotNull(again);
        assertTrue(again.isShowing());
    }

    @Test
    public void setUpGoesOnWithoutManifestMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the package meta-data to check that set-up still creates the folder when none is
        // declared.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        SplashActivity splash = AppFlow.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(appFolder(splash).isDirectory());
    }

    /** The folder the SDK set-up makes (FileUtils.initAppFileFolder). */
    private static File appFolder(Context context) {
        // The folder name must match the one the set-up code creates.
        return new File(context.getExternalFilesDir(null), "简易画板");
    }
}
