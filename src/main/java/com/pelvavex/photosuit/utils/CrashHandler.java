package com.pelvavex.photosuit.utils;

import android.content.Context;

/**
 * Logs an uncaught exception, then hands it to the handler that was the default before, so the
 * process still ends as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context ctx) {
        context = ctx.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A new home screen installs a new handler: chain to the original one, not to an older copy.
        previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        AppLog.logError(context, "CrashHandler", e);
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
