/*
 * Installs itself as the process-wide default handler. It writes the crashing thread's name and
 * the stack trace to a timestamped text file, then lets the earlier handler finish the crash.
 */
package com.elvitro.common.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception to a file under FileUtils.getCrashFilePath(),
 * then hands the exception on to the handler that was there before.
 */
public class CrashHandlerUtils implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final CrashHandlerUtils INSTANCE = new CrashHandlerUtils();

    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandlerUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Installs this handler once.
     */
    public synchronized void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would store this handler as previous, and
        // uncaughtException would call itself without end.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            // The name has second resolution, for example crash-20240101-093000.txt, so two
            // crashes within the same second use the same file name.
            File file = new File(FileUtils.getCrashFilePath(),
                    "crash-" + DateUtil.getCurrentDate("yyyyMMdd-HHmmss") + ".txt");
            try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
                out.println("thread: " + thread.getName());
                e.printStackTrace(out);
            }
        } catch (Exception writeError) {
            Log.e("CrashHandlerUtils", "cannot write crash file", writeError);
        }
        // When there was no earlier handler, the exception goes no further than this method.
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
