/*
 * Stand-in for com.kbeanie.multipicker.api.entity.ChosenFile (the multipicker library; the served
 * 1.1.31 needs the unserved Android support library). One file the user picked. Only the members
 * the app calls are here.
 */
package com.kbeanie.multipicker.api.entity;

public class ChosenFile {

    private final String mOriginalPath;
    private final String mQueryUri;
    private final String mMimeType;
    private final String mDisplayName;

    public ChosenFile(String originalPath, String queryUri, String mimeType, String displayName) {
        mOriginalPath = originalPath;
        mQueryUri = queryUri;
        mMimeType = mimeType;
        mDisplayName = displayName;
    }

    /**
     * Absolute path of the local copy of the picked content, in the picker's cache location.
     */
    public String getOriginalPath() {
        return mOriginalPath;
    }

    /**
     * The Uri the document picker returned (usually content:), as a string.
     */
    public String getQueryUri() {
        return mQueryUri;
    }

    /**
     * MIME type the content provider gives for the Uri, else the one of the name's extension, else
     * null.
     */
    public String getMimeType() {
        return mMimeType;
    }

    /**
     * The name the provider shows for the file, else the Uri's last path segment.
     */
    public String getDisplayName() {
        return mDisplayName;
    }
}
