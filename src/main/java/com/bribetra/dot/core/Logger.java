/*
 * Static wrapper over Android Log whose error, info and warning methods do nothing until logging
 * is switched on. The switch is a single process-wide static flag that is false by default, so one
 * setLoggingEnabled call affects every later call from any tag.
 */
package com.bribetra.dot.core;

import android.util.Log;

public class Logger {

    private static boolean loggingEnabled;

    public static void e(String tag, String message) {
        if (loggingEnabled) {
            Log.e(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (loggingEnabled) {
            Log.e(tag, message, throwable);
        }
    }

    public static void i(String tag, String message) {
        if (loggingEnabled) {
            Log.i(tag, message);
        }
    }

    public static void i(String tag, String message, Throwable throwable) {
        if (loggingEnabled) {
            Log.i(tag, message, throwable);
        }
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * Applies to all subsequent logging calls; earlier suppressed messages are not replayed.
     */
    public static void setLoggingEnabled(boolean loggingEnabled) {
        Logger.loggingEnabled = loggingEnabled;
    }

    public static void w(String tag, String message) {
        if (loggingEnabled) {
            Log.w(tag, message);
        }
    }

    public static void w(String tag, String message, Throwable throwable) {
        if (loggingEnabled) {
            Log.w(tag, message, throwable);
        }
    }
}
