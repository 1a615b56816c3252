package com.elvitro.drawingboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/**
 * Starts the app as its users do, for the tests and the host: SplashActivity, the privacy dialog
 * confirmed when it shows, the splash timer run out, then HomeActivity.
 */
public final class AppFlow {

    private AppFlow() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the splash's 3 s timer run out. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The device the host stands for has its shared storage mounted. */
    public static SplashActivity launch() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    public static HomeActivity startApp() {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.tv_confirm).performClick();
        }
        idleFor(3100);
        return next(splash, HomeActivity.class);
    }

    /** Builds and resumes the screen that {@code from} started last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** A screen that nothing in the app opens: the host starts it after the splash has run. */
    public static <T extends Activity> T hostStart(Class<T> type) {
        startApp();
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }
}
