/*
 * Stand-in for com.kbeanie.multipicker.api.FilePicker (the multipicker library; the served 1.1.31
 * needs the unserved Android support library). Opens the system's document picker and turns its
 * result into ChosenFiles: the picked content is copied into the cache location on a background
 * thread and the callback hears back on the main thread. Only the members the app calls are here.
 */
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.api.callbacks.FilePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilePicker {

    private static final String TAG = "FilePicker";

    /** The request code the picker's result comes back under; the callers test for 7555. */
    private static final int REQUEST_PICK_FILE = 7555;

    /** Folder inside the cache location that holds the copies. */
    private static final String PICKED_FOLDER = "picked_files";

    private final Activity mActivity;
    private final Fragment mFragment;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mMimeType;
    private FilePickerCallback mCallback;
    private int mCacheLocation = CacheLocation.INTERNAL_APP_DIR;

    /**
     * The result comes back to the activity's onActivityResult.
     */
    public FilePicker(Activity activity) {
        mActivity = activity;
        mFragment = null;
    }

    /**
     * The result comes back to the fragment's onActivityResult.
     */
    public FilePicker(Fragment fragment) {
        mActivity = null;
        mFragment = fragment;
    }

    /**
     * The types the user may pick, comma-separated (e.g. "image/png,image/jpeg"). Null or empty
     * allows any type.
     */
    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public void setFilePickerCallback(FilePickerCallback callback) {
        mCallback = callback;
    }

    /**
     * One of the CacheLocation values; any other value means the internal one.
     */
    public void setCacheLocation(int cacheLocation) {
        mCacheLocation = cacheLocation;
    }

    /**
     * Opens the system's document picker for one openable file of the set types.
     */
    public void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        List<String> types = new ArrayList<>();
        if (mMimeType != null) {
            for (String type : mMimeType.split(",")) {
                if (!type.trim().isEmpty()) {
                    types.add(type.trim());
                }
            }
        }
        if (types.size() == 1) {
            intent.setType(types.get(0));
        } else {
            intent.setType("*/*");
            if (!types.isEmpty()) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
            }
        }
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, REQUEST_PICK_FILE);
        } else {
            mActivity.startActivityForResult(intent, REQUEST_PICK_FILE);
        }
    }

    /**
     * Takes the picker's result Intent (from onActivityResult) and answers through the callback.
     */
    public void submit(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null && clipData.getItemCount() > 0) {
                uri = clipData.getItemAt(0).getUri();
            }
        }
        if (uri == null) {
            deliverError("No file was picked");
            return;
        }
        Context context = (mFragment != null ? mFragment.requireContext() : mActivity).getApplicationContext();
        final Uri pickedUri = uri;
        new Thread(() -> {
            try {
                ChosenFile chosenFile = copyToCache(context, pickedUri);
                mMainHandler.post(() -> {
                    if (mCallback != null) {
                        mCallback.onFilesChosen(new ArrayList<>(Collections.singletonList(chosenFile)));
                    }
                });
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Cannot read picked file " + pickedUri, e);
                deliverError("Cannot read the picked file: " + e.getMessage());
            }
        }, TAG).start();
    }

    private void deliverError(String message) {
        mMainHandler.post(() -> {
            if (mCallback != null) {
                mCallback.onError(message);
            }
        });
    }

    private ChosenFile copyToCache(Context context, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        String displayName = null;
        try (Cursor cursor = resolver.query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                displayName = cursor.getString(0);
            }
        }
        if (displayName == null || displayName.isEmpty()) {
            displayName = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "file";
        }
        String mimeType = resolver.getType(uri);
        if (mimeType == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(displayName.replace(' ', '_'));
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }

        File folder = new File(getCacheRoot(context), PICKED_FOLDER);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        // The time prefix keeps two picks of files with the same name apart.
        File copy = new File(folder, System.currentTimeMillis() + "_" + displayName.replace('/', '_'));
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                throw new IOException("No content for " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | RuntimeException e) {
            // No half-written copy is left behind.
            copy.delete();
            throw e;
        }
        Log.d(TAG, "Copied " + uri + " to " + copy.getAbsolutePath());
        return new ChosenFile(copy.getAbsolutePath(), uri.toString(), mimeType, displayName);
    }

    private File getCacheRoot(Context context) {
        if (mCacheLocation == CacheLocation.EXTERNAL_STORAGE_APP_DIR) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external;
            }
        }
        return context.getFilesDir();
    }
}
