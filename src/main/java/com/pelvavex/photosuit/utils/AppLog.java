package com.pelvavex.photosuit.utils;

import android.content.Context;
import android.util.Log;

/**
 * Thin wrappers over android.util.Log. A null message is logged as "null" instead of throwing.
 */
public final class AppLog {
    private static final String TAG = "AppLog";

    private AppLog() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /** The context is the screen the error happened on; it is not kept. */
    public static void logError(Context ctx, String tag, Throwable e) {
        Log.e(tag, String.valueOf(e == null ? null : e.getMessage()), e);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e == null ? null : e.getMessage()), e);
    }
}
