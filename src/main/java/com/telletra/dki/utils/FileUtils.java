package com.telletra.dki.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

/**
 * File helpers for building upload parts.
 */
public class FileUtils {

    /**
     * MIME type from the file's extension, for example "image/jpeg" for "a.JPG". The platform's
     * MimeTypeMap is asked first, then the JDK's table. A file without a known extension gives
     * "application/octet-stream", which OkHttp's MediaType.parse accepts.
     */
    public static String getMimeType(File file) {
        String mimeType = getMimeTypeFromName(file.getName());
        return mimeType != null ? mimeType : "application/octet-stream";
    }

    /**
     * MIME type from a file name's extension, or null when the extension is missing or unknown.
     */
    static String getMimeTypeFromName(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = URLConnection.guessContentTypeFromName("file." + extension);
        }
        return mimeType;
    }
}
