/*
 * Stand-in for com.kbeanie.multipicker.api.callbacks.FilePickerCallback (the multipicker library;
 * the served 1.1.31 needs the unserved Android support library). FilePicker answers a submitted
 * pick result through it, on the main thread. Only the members the app implements are here.
 */
package com.kbeanie.multipicker.api.callbacks;

import com.kbeanie.multipicker.api.entity.ChosenFile;

import java.util.List;

public interface FilePickerCallback {

    /**
     * The picked files, copied into the picker's cache location.
     */
    void onFilesChosen(List<ChosenFile> files);

    /**
     * Nothing was picked, or the picked file could not be read; the message says which.
     */
    void onError(String message);
}
