/*
 * Robolectric test of the rate prompt's open counting: it runs the splash, then drives
 * HomeActivity through repeated background and foreground cycles and checks after each batch
 * whether a RateDialog is showing. The tenth counted open should show the dialog, back or Later
 * should restart the count so the dialog returns ten opens later, and Review should open the store
 * page with no dialog on the next open.
 */
package com.elvitro.drawingboard.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.elvitro.common.util.SPUtils;
import com.elvitro.drawingboard.AppFlow;
import com.elvitro.drawingboard.HomeActivity;
import com.elvitro.drawingboard.HomeTest;
import com.elvitro.drawingboard.R;
import com.elvitro.drawingboard.SplashActivity;
import com.elvitro.drawingboard.view.RateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    /** A new process: RatePrompt's foreground count is static and would carry over from earlier tests. */
    @Before
    public void freshProcess() throws Exception {
        // Fields of type int are set to 0 and all others to false; a renamed field makes
        // getDeclaredField throw, which fails the setup.
        for (String name : new String[] {"startedCount", "countedThisForeground"}) {
            Field field = RatePrompt.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == int.class ? (Object) 0 : (Object) false);
        }
    }

    @Test
    public void dialogFromTheTenthOpenLaterCountsAgainReviewEndsIt() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Reads the stored count with 0 as the default, so this passes whether the key is absent
        // or written as 0.
        assertEquals(0, SPUtils.getInt(splash.get(), "rate_open_count", 0));   // the splash is not counted
        splash.pause().stop().destroy();
        ActivityController<HomeActivity> home = HomeTest.startHome();   // open 1
        // Opens so far are 1 + 8 = 9, one short of the prompt.
        opens(home, 8);
        assertNull(rateDialog());
        opens(home, 1);
        shown().cancel();   // back key: later
        AppFlow.idle();
        // After the dialog is dismissed the count restarts: nine more opens give no dialog and the
        // tenth shows it again.
        opens(home, 9);
        assertNull(rateDialog());
        opens(home, 1);
        shown().findViewById(R.id.btnLater).performClick();
        opens(home, 9);
        assertNull(rateDialog());
        opens(home, 1);
        shown().findViewById(R.id.btnReview).performClick();
        Intent market = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.elvitro.drawingboard", market.getDataString());
        opens(home, 1);
        assertNull(rateDialog());
    }

    /** Each open: a screen over Home and back (same session, not counted), then the app to the background and back. */
    private static void opens(ActivityController<HomeActivity> home, int count) {
        for (int i = 0; i < count; i++) {
            // The pause and resume without a stop stand for another screen over Home; only the
            // stop, restart and resume that follow are meant to count as an open.
            home.pause().resume();
            home.pause().stop().restart().resume();
            AppFlow.idleFor(400);
        }
    }

    private static RateDialog shown() {
        RateDialog dialog = rateDialog();
        assertNotNull("no rate dialog", dialog);
        return dialog;
    }

    private static RateDialog rateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be an earlier one or one already dismissed, so anything but a
        // showing RateDialog reads as null.
        return dialog instanceof RateDialog && dialog.isShowing() ? (RateDialog) dialog : null;
    }
}
