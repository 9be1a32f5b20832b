package com.telletra.dki.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Typed access to the app's one SharedPreferences file. Keys are mostly the values of the
 * R.string.PREFS_ strings, plus a few literal keys such as "pref_only_wifi". Objects are stored as
 * their Gson JSON text.
 */
public class ApplicationSharedPreferences {

    private static final String TAG = "ApplicationSharedPrefs";

    /**
     * The default preferences file name of the package, so the file is the same one that
     * PreferenceManager.getDefaultSharedPreferences would open.
     */
    private static SharedPreferences getPreferences(Context mContext) {
        return mContext.getSharedPreferences(mContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void set(String key, boolean value, Context mContext) {
        getPreferences(mContext).edit().putBoolean(key, value).apply();
    }

    /**
     * Same as set(String, boolean, Context), with the arguments in the order SettingsActivity uses.
     */
    public static void set(Context mContext, String key, boolean value) {
        set(key, value, mContext);
    }

    /**
     * A null value removes the key, so a later getStringValue returns its default.
     */
    public static void set(String key, String value, Context mContext) {
        if (value == null) {
            getPreferences(mContext).edit().remove(key).apply();
        } else {
            getPreferences(mContext).edit().putString(key, value).apply();
        }
    }

    public static void set(String key, int value, Context mContext) {
        getPreferences(mContext).edit().putInt(key, value).apply();
    }

    public static void set(String key, float value, Context mContext) {
        getPreferences(mContext).edit().putFloat(key, value).apply();
    }

    public static boolean getBooleanValue(String key, boolean defaultValue, Context mContext) {
        return getPreferences(mContext).getBoolean(key, defaultValue);
    }

    public static String getStringValue(String key, String defaultValue, Context mContext) {
        return getPreferences(mContext).getString(key, defaultValue);
    }

    public static int getIntValue(String key, int defaultValue, Context mContext) {
        return getPreferences(mContext).getInt(key, defaultValue);
    }

    public static float getFloatValue(String key, float defaultValue, Context mContext) {
        return getPreferences(mContext).getFloat(key, defaultValue);
    }

    /**
     * Stores the object as Gson JSON. A null object removes the key.
     */
    public static void saveObject(String key, Object object, Context mContext) {
        if (object == null) {
            getPreferences(mContext).edit().remove(key).apply();
        } else {
            getPreferences(mContext).edit().putString(key, new Gson().toJson(object)).apply();
        }
    }

    /**
     * Reads back an object stored by saveObject. The default is returned when nothing is stored or
     * the stored text does not parse as the given class.
     */
    public static <T> T getSavedObject(String key, T defaultValue, Class<T> classOfT, Context mContext) {
        String json = getPreferences(mContext).getString(key, null);
        if (json == null) {
            return defaultValue;
        }
        try {
            T object = new Gson().fromJson(json, classOfT);
            return object != null ? object : defaultValue;
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "getSavedObject: stored value of " + key + " is not a " + classOfT.getSimpleName());
            return defaultValue;
        }
    }

    /**
     * Removes every stored value (used at logout through HelperMethods.flushPreferences).
     */
    static void clear(Context mContext) {
        getPreferences(mContext).edit().clear().apply();
    }
}
