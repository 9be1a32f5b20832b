/*
 * Stand-in for com.kbeanie.multipicker.api.CacheLocation (the multipicker library; the served
 * 1.1.31 needs the unserved Android support library). The values FilePicker.setCacheLocation takes:
 * where the picker keeps its copies of picked files.
 */
package com.kbeanie.multipicker.api;

public final class CacheLocation {

    /** The app's internal files folder (Context.getFilesDir()). */
    public static final int INTERNAL_APP_DIR = 400;

    /**
     * The app's folder on external storage (Context.getExternalFilesDir(null)); the internal one
     * when external storage is not available.
     */
    public static final int EXTERNAL_STORAGE_APP_DIR = 401;

    private CacheLocation() {
    }
}
