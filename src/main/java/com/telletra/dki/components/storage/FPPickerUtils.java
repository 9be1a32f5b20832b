package com.telletra.dki.components.storage;

import android.content.Context;

import com.kbeanie.multipicker.api.CacheLocation;

/**
 * Settings of the file picker (multipicker FilePicker) the screens share.
 */
public class FPPickerUtils {

    private FPPickerUtils() {
    }

    /**
     * Where the picker saves its copies of picked files, as one of the library's CacheLocation
     * constants: the app's internal files folder, which needs no storage permission and is removed
     * with the app.
     */
    public static int getSavedCacheLocation(Context context) {
        return CacheLocation.INTERNAL_APP_DIR;
    }
}
