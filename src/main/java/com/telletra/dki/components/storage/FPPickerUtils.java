package com.telletra.dki.components.storage;

import android.content.Context;

/**
 * Settings of the file picker (multipicker FilePicker) the screens share.
 */
public class FPPickerUtils {
    /**
     * The picker's cache location constant for the app's internal files folder
     * (CacheLocation.INTERNAL_APP_DIR of the multipicker library).
     */
    private static final int CACHE_LOCATION_INTERNAL_APP_DIR = 400;

    private FPPickerUtils() {
    }

    /**
     * Where the picker saves its copies of picked files, as one of the library's CacheLocation
     * constants: the app's internal files folder, which needs no storage permission and is removed
     * with the app.
     */
    public static int getSavedCacheLocation(Context context) {
        return CACHE_LOCATION_INTERNAL_APP_DIR;
    }
}
