/*
 * Stores material categories per logged-in user and reads them back together with their material
 * types. Writing a category upserts its row, then hands its type list to MaterialTypeSchema under
 * the same user and category ID. Reading a user's categories fills each one's type list through a
 * MaterialTypeSchema query. A lookup by material ID goes the other way, finding the type first and
 * then its category row. Each MaterialTypeSchema helper is created for one operation and closed
 * with closeDB when that operation ends.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.MaterialCategory;
import com.telletra.dki.model.MaterialType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MaterialCategorySchema extends BaseFields {

    private final DatabaseHelper dbHelper;

    public static String TABLE_NAME = "MaterialCategory";
    public static String KEY_CATEGORY_ID = "CategoryID";
    public static String KEY_CATEGORY_NAME = "CategoryName";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Rows carry the shared _id and sync flag columns, the server CategoryID and the owning user's
     * ID, both defaulting to 0, so the same CategoryID can be stored for several users.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + KEY_CATEGORY_ID + " INTEGER DEFAULT 0, "
            + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " INTEGER DEFAULT 0, "
            + KEY_CATEGORY_NAME + " VARCHAR, "
            + "FOREIGN KEY(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + ") REFERENCES "
            + LoggedInUserSchema.TABLE_NAME + "(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + ")"
            + ")";



    /**
     * mContext is kept because addCategory and the fetch methods pass it to each
     * MaterialTypeSchema they create.
     */
    public MaterialCategorySchema(Context context) {
        this.mContext = context;
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Each category is written in list order through addCategory; a null list fails at once
     * because it is iterated directly.
     */
    public void addCategoryList(List<MaterialCategory> categoryList, int loggedInUserID) {
        for (MaterialCategory category : categoryList)
            addCategory(category, loggedInUserID);
    }

    /**
     * Update first, and insert only when no row changed. Rows match on CategoryID and
     * loggedInUserID, so an existing row for this user and ID is rewritten instead of a second
     * row being added.
     */
    public void addCategory(MaterialCategory category, int loggedInUserID) {
        ContentValues values = new ContentValues();
        values.put(KEY_CATEGORY_ID, category.getCategoryID());
        values.put(LoggedInUserSchema.KEY_LOGGED_IN_USERID, loggedInUserID);
        values.put(KEY_CATEGORY_NAME, category.getCategoryName());

        // The category ID is placed in the SQL text while the user ID is bound through the ?
        // argument, so for category 3 and user 12 only rows with CategoryID 3 and user 12 are
        // touched.
        String whereClause = KEY_CATEGORY_ID + " = " + category.getCategoryID()
                + " AND " + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = ?";

        int noOfRow = (int) dbHelper.updateData(TABLE_NAME, values, whereClause, new String[]{String.valueOf(loggedInUserID)});
        if (noOfRow <= 0)
            dbHelper.insertData(TABLE_NAME, values);

        // Types are written after the category row, each tagged with this user and category ID;
        // getMaterialTypeList must return a list, since addMaterialTypes iterates it without a
        // null check.
        MaterialTypeSchema materialTypeSchema = new MaterialTypeSchema(mContext);
        materialTypeSchema.addMaterialTypes(category.getMaterialTypeList(), loggedInUserID, category.getCategoryID());
        materialTypeSchema.closeDB();
    }

    // Returns null when nothing is found or the cursor could not be read
    public List<MaterialCategory> fetchCategoryList(int loggedInUserID) {
        List<MaterialCategory> categoryList = new ArrayList<>();

        String query = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " + loggedInUserID;

        Cursor cursor = dbHelper.fetchData(query);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // One type helper serves every row of the loop and is closed after it, rather than
                // one helper per category.
                MaterialTypeSchema materialTypeSchema = new MaterialTypeSchema(mContext);

                do {
                    MaterialCategory category = new MaterialCategory();
                    category.setCategoryID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CATEGORY_ID)));
                    category.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY_NAME)));

                    // Each category's type list is loaded with the same user ID and the CategoryID
                    // just read, so types stored for other users are not mixed in.
                    category.setMaterialTypeList(materialTypeSchema.fetchMaterialTypes(loggedInUserID, category.getCategoryID()));

                    categoryList.add(category);
                } while (cursor.moveToNext());

                materialTypeSchema.closeDB();

                // Returning inside try still runs the finally block, so the cursor is closed on
                // this path too.
                return categoryList;
            }

        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
            // A missing column makes getColumnIndexOrThrow throw IllegalArgumentException, which
            // ends here as null rather than a partial list.
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return null;
    }

    /**
     * The argument is a material ID: material 7 whose type row holds CategoryID 3 yields category
     * 3, with a type list holding only material 7.
     */
    public MaterialCategory fetchCategory(Integer materialID) {
        if (materialID == null)
            return null;

        MaterialTypeSchema materialTypeSchema = new MaterialTypeSchema(mContext);
        MaterialType materialType = materialTypeSchema.fetchMaterialType(materialID);
        materialTypeSchema.closeDB();

        if (materialType == null)
            return null;

        MaterialCategory category = new MaterialCategory();
        // singletonList gives an immutable one-element list, so callers cannot add types to this
        // category.
        category.setMaterialTypeList(Collections.singletonList(materialType));

        // This query has no user filter, so when several users store CategoryID 3 the first row
        // the cursor returns supplies the name.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + KEY_CATEGORY_ID + " = " + materialType.getCategoryID();

        Cursor cursor = dbHelper.fetchData(query);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                category.setCategoryID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CATEGORY_ID)));
                category.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CATEGORY_NAME)));
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        // If no category row matches, the category is still returned with its type list set and
        // its ID and name left unset by this method.
        return category;
    }
}
