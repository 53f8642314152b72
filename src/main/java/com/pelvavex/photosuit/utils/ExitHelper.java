package com.pelvavex.photosuit.utils;

/**
 * Whether back on the home screen ends the app at the first press.
 */
public final class ExitHelper {
    private ExitHelper() {
    }

    /** Nothing in the app asks for an exit at the first press, so the double-press rule decides. */
    public static boolean shouldExit() {
        return false;
    }
}
