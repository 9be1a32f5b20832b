/*
 * Keeps per-user permission rows in the UserPermission table through DatabaseHelper.
 * addUserPermissions passes each permission to addUserPermission, which updates the row for a
 * permission ID and user ID pair and inserts it only when no row was updated. fetchUserPermissions
 * reads all rows for a user back into UserPermission objects.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.UserPermission;

import java.util.ArrayList;
import java.util.List;

public class UserPermissionSchema extends BaseFields {
    public static String TABLE_NAME = "UserPermission";
    public static String KEY_PERM_ID = "PermID";
    public static String KEY_MODULE_ID = "ModuleID";
    public static String KEY_ACTION_ID = "ActionID";
    public static String KEY_PERM_NAME = "PermName";
    public static String KEY_LOCKED = "Locked";

    public static String DROP_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Each row is tied to a logged-in user through a foreign key, and PermID and the user ID both
     * default to 0. Locked is stored as an integer flag.
     */
    public static String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + "_id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "_isSync" + " INTEGER DEFAULT 0, "
                    + "_isUpdated" + " INTEGER DEFAULT 0, "
                    + "_isDeleted" + " INTEGER DEFAULT 0, "
                    + KEY_PERM_ID + " INTEGER DEFAULT 0, "
                    + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " INTEGER DEFAULT 0, "
                    + KEY_MODULE_ID + " INTEGER, "
                    + KEY_ACTION_ID + " INTEGER, "
                    + KEY_PERM_NAME + " VARCHAR, "
                    + KEY_LOCKED + " INTEGER, "
                    + "FOREIGN KEY(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + ") REFERENCES "
                    + LoggedInUserSchema.TABLE_NAME + "(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + ")" + ")";

    private final DatabaseHelper dbHelper;

    public UserPermissionSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    // Adding user permissions
    public void addUserPermissions(List<UserPermission> userPermissionList, int UserID) {
        // Runs the update-or-insert once per permission; an empty list writes nothing.
        for (UserPermission permission : userPermissionList) {
            addUserPermission(permission, UserID);
        }
    }

    // Adding or updating a user permission
    public void addUserPermission(UserPermission permission, int UserID) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_PERM_ID, permission.getPermID());
        contentValues.put(LoggedInUserSchema.KEY_LOGGED_IN_USERID, UserID);
        contentValues.put(KEY_MODULE_ID, permission.getModuleID());
        contentValues.put(KEY_ACTION_ID, permission.getActionID());
        contentValues.put(KEY_PERM_NAME, permission.getPermName());
        // The Boolean is stored as 1 or 0, matching the comparison with 1 in fetchUserPermissions.
        contentValues.put(KEY_LOCKED, permission.isLocked());

        // The permission ID is written into the clause as text, while the user ID is bound through
        // the argument array. The update only matches the row holding this permission for this
        // user.
        long i = dbHelper.updateData(TABLE_NAME, contentValues, KEY_PERM_ID + " = " + permission.getPermID()
                + " AND " + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = ?", new String[]{String.valueOf(UserID)});
        // Zero or less means no row matched, so the same values are inserted as a new row; this
        // keeps one row per permission and user pair.
        if ((int) i <= 0) {
            dbHelper.insertData(TABLE_NAME, contentValues);
        }
    }

    // Fetch all permissions of a user; null when there are none
    public List<UserPermission> fetchUserPermissions(int userID) {
        // This list reaches the caller only when at least one row was read.
        List<UserPermission> permissionList = new ArrayList<>();
        String selectQuery = selectAllWhere(TABLE_NAME, LoggedInUserSchema.KEY_LOGGED_IN_USERID, userID);
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        UserPermission permission = new UserPermission();
                        // getColumnIndexOrThrow raises IllegalArgumentException for a missing
                        // column, and the catch below turns that into a null result.
                        permission.setPermID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_PERM_ID)));
                        permission.setUserID(cursor.getInt(cursor.getColumnIndexOrThrow(LoggedInUserSchema.KEY_LOGGED_IN_USERID)));
                        permission.setModuleID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_MODULE_ID)));
                        permission.setActionID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ACTION_ID)));
                        permission.setPermName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PERM_NAME)));
                        permission.setLocked(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_LOCKED)) == 1);
                        permissionList.add(permission);
                    } while (cursor.moveToNext());
                } else {
                    // Returns null rather than an empty list when the user has no stored
                    // permissions.
                    return null;
                }
            } else {
                // A null cursor from fetchData also gives null, so callers cannot tell a failed
                // query from a user with no permissions.
                return null;
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        } finally {
            // This finally block also runs on each early null return above, so the cursor is
            // closed on every path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return permissionList;
    }

}
