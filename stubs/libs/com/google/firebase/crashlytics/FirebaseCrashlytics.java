/*
 * Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase Crashlytics, a remote
 * crash-report service). Nothing is sent anywhere: the custom keys are kept in memory and every
 * message and recorded exception goes to the device log, together with the keys.
 * Only the members the app calls are here.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";

    private static FirebaseCrashlytics sInstance;

    private final Map<String, String> mCustomKeys = new LinkedHashMap<>();

    private FirebaseCrashlytics() {
    }

    /**
     * One instance for the whole process, as every caller reaches it through getInstance().
     */
    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseCrashlytics();
        }
        return sInstance;
    }

    /**
     * Keeps the key; a later call with the same key replaces the value.
     */
    public void setCustomKey(String key, String value) {
        synchronized (mCustomKeys) {
            mCustomKeys.put(key, value);
        }
        Log.i(TAG, "key " + key + " = " + value);
    }

    public void setCustomKey(String key, int value) {
        setCustomKey(key, String.valueOf(value));
    }

    /**
     * A breadcrumb message.
     */
    public void log(String message) {
        Log.i(TAG, message);
    }

    /**
     * Logs a caught (non-fatal) exception with its stack trace and the keys set so far.
     */
    public void recordException(Throwable throwable) {
        String keys;
        synchronized (mCustomKeys) {
            keys = mCustomKeys.toString();
        }
        Log.w(TAG, "non-fatal exception, keys " + keys, throwable);
    }
}
