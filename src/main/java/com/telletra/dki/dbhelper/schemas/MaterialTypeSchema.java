/*
 * Stores the material types of each category per logged-in user and reads them back.
 * MaterialCategorySchema drives the writes, passing each category's list with the user and
 * category IDs. It also reads the types per category when loading a user's categories. Writes
 * update a matching row before inserting, keyed on user, material and category together.
 * fetchMaterialType looks up a single type by material ID alone, and
 * MaterialCategorySchema.fetchCategory uses it to find a material's category.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.MaterialType;

import java.util.ArrayList;
import java.util.List;

public class MaterialTypeSchema extends BaseFields {

    private final DatabaseHelper dbHelper;

    public static String TABLE_NAME = "MaterialType";
    public static String KEY_MATERIAL_ID = "MaterialID";
    public static String KEY_MATERIAL_NAME = "MaterialName";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Each row links a MaterialID to a CategoryID and a user ID; unlike the category table, the
     * user column has no default, though every write in this class sets it.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + KEY_MATERIAL_ID + " INTEGER DEFAULT 0, "
            + MaterialCategorySchema.KEY_CATEGORY_ID + " INTEGER DEFAULT 0, "
            + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " INTEGER, "
            + KEY_MATERIAL_NAME + " VARCHAR, "
            + "FOREIGN KEY(" + MaterialCategorySchema.KEY_CATEGORY_ID + ") REFERENCES "
            + MaterialCategorySchema.TABLE_NAME + "(" + MaterialCategorySchema.KEY_CATEGORY_ID + ") "

            + "FOREIGN KEY(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + ") REFERENCES "
            + JobDetailsSchema.TABLE_NAME + "(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + ")"
            + ")";

    public MaterialTypeSchema(Context context) {
        this.mContext = context;
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * The same user and category ID are applied to every type in the list, whatever category ID
     * each MaterialType object holds.
     */
    public void addMaterialTypes(List<MaterialType> materialTypeList, int loggedInUserID, int categoryID) {
        for (MaterialType materialType : materialTypeList)
            addMaterialType(materialType, loggedInUserID, categoryID);
    }

    public void addMaterialType(MaterialType materialType, int loggedInUserID, int categoryID) {
        ContentValues values = new ContentValues();
        values.put(KEY_MATERIAL_ID, materialType.getMaterialID());
        values.put(MaterialCategorySchema.KEY_CATEGORY_ID, categoryID);
        values.put(LoggedInUserSchema.KEY_LOGGED_IN_USERID, loggedInUserID);
        values.put(KEY_MATERIAL_NAME, materialType.getMaterialName());

        // All three IDs go straight into the SQL and no arguments are bound. For user 12, material
        // 5 and category 3, only the row with that exact triple is rewritten, so the same material
        // under category 4 gets its own row.
        String whereClause = LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " + loggedInUserID
                + " AND " + KEY_MATERIAL_ID + " = " + materialType.getMaterialID()
                + " AND " + MaterialCategorySchema.KEY_CATEGORY_ID + " = " + categoryID;

        // A result of 0 or less means nothing matched, so the values are inserted as a new row.
        int noOfRow = (int) dbHelper.updateData(TABLE_NAME, values, whereClause, null);
        if (noOfRow <= 0)
            dbHelper.insertData(TABLE_NAME, values);
    }

    public List<MaterialType> fetchMaterialTypes(int loggedInUserID, int categoryID) {
        List<MaterialType> materialTypeList = new ArrayList<>();

        // Filters on user and category, the same pair addMaterialTypes writes with.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " + loggedInUserID + " AND "
                + MaterialCategorySchema.KEY_CATEGORY_ID + " = " + categoryID;

        Cursor cursor = dbHelper.fetchData(query);
        try {
            // With no rows the list stays empty, so callers get an empty list rather than null,
            // unlike MaterialCategorySchema.fetchCategoryList.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MaterialType materialType = new MaterialType();
                    materialType.setMaterialID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_MATERIAL_ID)));
                    materialType.setMaterialName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_MATERIAL_NAME)));
                    materialType.setCategoryID(cursor.getInt(cursor.getColumnIndexOrThrow(MaterialCategorySchema.KEY_CATEGORY_ID)));

                    materialTypeList.add(materialType);
                } while (cursor.moveToNext());
            }
        } finally {
            // Column lookups are not caught here, so a missing column propagates to the caller,
            // but this block still closes the cursor.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return materialTypeList;
    }

    public MaterialType fetchMaterialType(Integer materialID) {
        if (materialID == null)
            return null;

        MaterialType materialType = null;

        // Only MaterialID is filtered, so if several users or categories hold material 5, the
        // first row the cursor yields is used.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_MATERIAL_ID + " = " + materialID;

        Cursor cursor = dbHelper.fetchData(query);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                materialType = new MaterialType();
                materialType.setMaterialID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_MATERIAL_ID)));
                materialType.setMaterialName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_MATERIAL_NAME)));
                materialType.setCategoryID(cursor.getInt(cursor.getColumnIndexOrThrow(MaterialCategorySchema.KEY_CATEGORY_ID)));
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        // null both for a null argument and when no row matches.
        return materialType;
    }
}
