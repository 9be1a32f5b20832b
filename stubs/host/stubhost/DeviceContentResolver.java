/*
 * Stand-in for the device's content resolver where Robolectric's differs: since Android O a query
 * reaches the provider as one Bundle of arguments (a documents provider answers no other form);
 * Robolectric's resolver hands a query with selection arguments to the provider as they are.
 */
package stubhost;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

@Implements(ContentResolver.class)
public class DeviceContentResolver extends ShadowContentResolver {

    @Implementation
    @Override
    protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder), null);
    }
}
