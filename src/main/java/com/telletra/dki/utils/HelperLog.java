/*
 * Thin static wrappers over android.util.Log at info, debug, verbose and error levels, plus two
 * ways to report an exception's stack trace.
 */
package com.telletra.dki.utils;

import android.util.Log;

public class HelperLog {
    public static void printExceptionStack(Exception e) {
        e.printStackTrace();
    }
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
    public static void v(String tag, String message) {
        Log.v(tag, message);
    }
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Logs the full trace, causes included, as one error-level message under the given tag. The
     * one-argument form prints to standard error instead.
     */
    public static void printExceptionStack(String Tag, Exception e) {
        HelperLog.e(Tag, Log.getStackTraceString(e));
    }
}
