/*
 * Stores and reads per-user moisture standards for material types in a local SQLite table, going
 * through the shared DatabaseHelper instance. Saving a list upserts each item in turn: it first
 * tries an UPDATE matched on user and material type and falls back to an INSERT. Reading returns
 * every saved row for one user as model objects.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.reading.NewMaterialStandardsList;

import java.util.ArrayList;
import java.util.List;

public class ReadingMaterialStandardsSchema extends BaseFields {

    public static String TABLE_NAME = "ReadingMaterialStandards";
    public static String KEY_MATERIAL_TYPE_ID = "MaterialTypeID";
    public static String KEY_MEMBER_LOCATION_ID = "MemberLocationID";
    public static String KEY_MOISTURE_VALUE = "MoistureValue";


    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * The schema has no unique constraint on user and material type, so uniqueness depends only on
     * the update-then-insert logic in addReadingMaterialData.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "

            + KEY_MATERIAL_TYPE_ID + " INTEGER DEFAULT 0, "
            + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " INTEGER DEFAULT 0, "
            + KEY_MEMBER_LOCATION_ID + " INTEGER, "
            + KEY_MOISTURE_VALUE + " DOUBLE, "
            + "FOREIGN KEY("+ LoggedInUserSchema.KEY_LOGGED_IN_USERID +") REFERENCES " + LoggedInUserSchema.TABLE_NAME + "(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID+"))";


    private final DatabaseHelper dbHelper;

    public ReadingMaterialStandardsSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(mContext);
    }

    /**
     * Items are saved one at a time with no shared transaction, and an empty list writes nothing.
     */
    public void addReadingMaterialDataList(List<NewMaterialStandardsList> materialStandardsLists, int loggedInUserId) {
        for (NewMaterialStandardsList newMaterialStandardsList : materialStandardsLists) {
            addReadingMaterialData(newMaterialStandardsList, loggedInUserId);
        }
    }

    public void addReadingMaterialData(NewMaterialStandardsList newMaterialStandardsList, int loggedInUserId) {
        ContentValues values = new ContentValues();
        values.put(KEY_MATERIAL_TYPE_ID, newMaterialStandardsList.getMaterialTypeID());
        values.put(LoggedInUserSchema.KEY_LOGGED_IN_USERID, loggedInUserId);
        values.put(KEY_MEMBER_LOCATION_ID, newMaterialStandardsList.getMemberLocationID());
        values.put(KEY_MOISTURE_VALUE, newMaterialStandardsList.getMoistureValue());

        // The match uses only user and material type, so a later item with the same material type
        // overwrites the member location and moisture value already stored for that user.
        String where = LoggedInUserSchema.KEY_LOGGED_IN_USERID+" = "+loggedInUserId
                +" AND "+KEY_MATERIAL_TYPE_ID+" = "+newMaterialStandardsList.getMaterialTypeID();

        // For example, saving material type 3 for user 7 updates the existing row when one exists.
        // When updateData returns zero or less, a new row is inserted.
        int updatedId = (int) dbHelper.updateData(TABLE_NAME, values, where, null);    //Update
        if (updatedId <= 0)
            dbHelper.insertData(TABLE_NAME, values);
    }

    /**
     * Returns null, not an empty list, when the cursor is null, when no rows match, or when
     * reading a column fails, so callers must check for null.
     */
    public List<NewMaterialStandardsList> fetchReadingMaterialDataList(int loggedInUserId) {
        List<NewMaterialStandardsList> newMaterialStandardsList = new ArrayList<>();
        String whereClause = LoggedInUserSchema.KEY_LOGGED_IN_USERID+" = "+loggedInUserId;
        String query = "SELECT * FROM " + TABLE_NAME+" WHERE "+whereClause;

        Cursor cursor = dbHelper.fetchData(query);
        if (cursor == null)
            return null;
        try {
            if (!cursor.moveToFirst())
                return null;

            ReadingRoomSchema roomSchema = new ReadingRoomSchema(mContext);

            do {
                NewMaterialStandardsList newMaterialStandards = new NewMaterialStandardsList();
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column,
                // which the catch below turns into a null result.
                newMaterialStandards.setMaterialTypeID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_MATERIAL_TYPE_ID)));
                newMaterialStandards.setMemberLocationID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_MEMBER_LOCATION_ID)));
                newMaterialStandards.setMoistureValue(cursor.getDouble(cursor.getColumnIndexOrThrow(KEY_MOISTURE_VALUE)));

                newMaterialStandardsList.add(newMaterialStandards);
            } while (cursor.moveToNext());

                roomSchema.closeDB();

        } catch (IllegalArgumentException | IllegalStateException exception) {
            exception.printStackTrace();
            return null;
        } finally {
            // The finally block closes the cursor on every path, including the early null returns
            // inside the try.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return newMaterialStandardsList;
    }

}
