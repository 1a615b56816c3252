/*
 * Counts how often the app comes to the foreground and, once enough opens have built up, shows a
 * rating dialog over the home screen. One app-wide lifecycle callback tracks started activities,
 * the resumed activity and configuration changes. It adds one to a stored open counter per
 * foreground session, not counting the splash screen. Each time the home screen resumes, tryShow
 * checks the counter and the review flag, then posts a delayed show that checks everything again.
 * onLater resets the count, and onGoReview sets a flag that stops both counting and showing.
 */
package com.elvitro.drawingboard.rate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elvitro.common.util.SPUtils;
import com.elvitro.drawingboard.HomeActivity;
import com.elvitro.drawingboard.SplashActivity;
import com.elvitro.drawingboard.view.RateDialog;

import java.lang.ref.WeakReference;

public final class RatePrompt {

    private static final String KEY_COUNT = "rate_open_count";
    private static final String KEY_DONE = "rate_never";
    /**
     * The counter goes up from 0 after a reset, and shouldShow tests for at least 10, so the
     * prompt becomes possible on the tenth counted open.
     */
    private static final int OPEN_INTERVAL = 10;

    /**
     * True once the current foreground session has been counted; it is cleared only when a new
     * session starts.
     */
    private static boolean countedThisForeground;
    private static RateDialog dialog;
    /**
     * Held weakly so this static field does not keep a finished activity alive.
     */
    private static WeakReference<Activity> resumed;
    // Incremented per scheduled show; a delayed show only runs if it is still the latest one.
    private static int showToken;
    /**
     * Number of activities between start and stop, kept at zero or above when they stop.
     */
    private static int startedCount;
    // Set when the last activity stopped only to be recreated, as on rotation.
    private static boolean changingConfigurations;

    private RatePrompt() {
    }

    /**
     * Call once, before any activity starts: a second registration would count every start and
     * stop twice.
     */
    public static void install(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                // The first started activity begins a new foreground session, so the next resume
                // may count one more open. A recreated activity continues the session.
                if (startedCount == 1 && !changingConfigurations) {
                    countedThisForeground = false;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumed = new WeakReference<>(activity);

                // The splash screen is skipped so the open is counted on the first real screen,
                // and the flag makes later resumes in the same session do nothing.
                if (!(activity instanceof SplashActivity) && !countedThisForeground) {
                    countedThisForeground = true;
                    RatePrompt.onAppOpen(activity);
                }

                if (activity instanceof HomeActivity) {
                    tryShow();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount = Math.max(0, startedCount - 1);
                // Read by the next start. When the home screen rotates, it stops (count 0, flag
                // true) and then starts (count 1, flag true), so the session goes on uncounted.
                changingConfigurations = activity.isChangingConfigurations();
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Releases the static dialog tied to the activity being destroyed.
                if (dialog != null && dialog.activity() == activity) {
                    dialog.setOnCancelListener(null);
                    dialog.dismiss();
                    dialog = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    private static void onAppOpen(Activity activity) {
        if (isDone(activity)) {
            return;
        }
        int count = SPUtils.getInt(activity, KEY_COUNT, 0);
        SPUtils.putInt(activity, KEY_COUNT, count + 1);
    }

    /**
     * Going back to zero means ten more counted opens are needed before the next prompt.
     */
    public static void onLater(Activity activity) {
        SPUtils.putInt(activity, KEY_COUNT, 0);
    }

    public static void onGoReview(Activity activity) {
        SPUtils.putBoolean(activity, KEY_DONE, true);
    }

    private static boolean isDone(Activity activity) {
        return SPUtils.getBoolean(activity, KEY_DONE, false);
    }

    private static boolean shouldShow(Activity activity) {
        if (isDone(activity)) {
            return false;
        }
        return SPUtils.getInt(activity, KEY_COUNT, 0) >= OPEN_INTERVAL;
    }

    private static void tryShow() {
        Activity activity = resumed == null ? null : resumed.get();
        if (!(activity instanceof HomeActivity) || activity.isFinishing() || activity.isDestroyed() || !shouldShow(activity)) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (activity.getWindow() == null) {
            return;
        }
        // Bumping the token voids any earlier pending show, so only the latest scheduled one can
        // run.
        int token = ++showToken;
        Activity target = activity;
        // After 400 ms the activity may have finished, lost focus to another screen, or the flag
        // may have been set, so every condition is checked again.
        activity.getWindow().getDecorView().postDelayed(() -> {
            if (token != showToken || target.isFinishing() || target.isDestroyed()) {
                return;
            }
            Activity current = resumed == null ? null : resumed.get();
            if (current != target || !shouldShow(target)) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            try {
                dialog = new RateDialog(target);
                dialog.show();
            } catch (Exception e) {
                // A failed show leaves no dialog, so a later resume of the home screen can try
                // again.
                dialog = null;
            }
        }, 400L);
    }
}
