/*
 * Stand-in for the device's media provider behind the gallery and file pickers (content://media):
 * a picked file is this machine's file, named in the Uri by its path. A picker answered with
 * uri(file) (Driver.answerNext) hands the app the file as a user picking it in the gallery would;
 * the app reads its name, size, type and bytes through the content resolver. (FolderDocuments
 * serves folders to document pickers; Robolectric's resolver queries providers the pre-Android-O
 * way, which a DocumentsProvider refuses, so single picks come from here.)
 */
package stubhost;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

public class DeviceFiles extends ContentProvider {

    public static final String AUTHORITY = "media";

    /** What a pick of this file hands the app (the picker's result data). */
    public static Uri uri(File file) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath("external").appendPath("file")
                .appendPath(file.getAbsolutePath()).build();
    }

    static ProviderInfo info() {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.name = DeviceFiles.class.getName();
        info.exported = true;
        info.grantUriPermissions = true;
        return info;
    }

    private static File file(Uri uri) throws FileNotFoundException {
        File file = new File(uri.getLastPathSegment());
        if (!file.isFile()) {
            throw new FileNotFoundException(uri.toString());
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        MatrixCursor cursor = new MatrixCursor(columns);
        File file = new File(uri.getLastPathSegment());
        if (file.isFile()) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = OpenableColumns.DISPLAY_NAME.equals(columns[i]) ? file.getName()
                        : OpenableColumns.SIZE.equals(columns[i]) ? (Object) file.length() : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getLastPathSegment())).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the device's pickers only read");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the device's pickers only read");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the device's pickers only read");
    }
}
