/*
 * Caches level templates per logged-in user in the LevelTemplate table, each holding a template
 * name, a level name and a list of room names. addLevelTemplate upserts by user ID and template
 * ID, storing the room-name list as a Java-serialized blob. fetchLevelTemplates reads a user's
 * rows back and turns that blob into a list through HelperMethods.returnStringList, so both sides
 * must agree on the serialized format.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.LevelTemplate;
import com.telletra.dki.utils.HelperMethods;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class LevelTemplateSchema extends BaseFields {

    public static String KEY_TEMPLATE_ID = "TemplateID";
    public static String KEY_TEMPLATE_NAME = "TemplateName";
    public static String KEY_LEVEL_NAME = "LevelName";
    public static String KEY_ROOM_NAMES = "RoomNames";

    public static String TABLE_NAME = "LevelTemplate";
    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Room names go into a column declared VARCHAR as raw bytes; SQLite keeps them as a blob
     * because its declared column types are only affinities.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            "(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "_isSync INTEGER DEFAULT 0, " +  //0 - is not sync in online db, 1 is sync
            "_isUpdated INTEGER DEFAULT 0, " +
            "_isDeleted INTEGER DEFAULT 0, " +
            KEY_TEMPLATE_ID + " INTEGER DEFAULT 0, " +
            LoggedInUserSchema.KEY_LOGGED_IN_USERID + " INTEGER, " +
            KEY_TEMPLATE_NAME + " VARCHAR, " +
            KEY_LEVEL_NAME + " VARCHAR, " +
            KEY_ROOM_NAMES + " VARCHAR, " +
            "FOREIGN KEY(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID +
            ") REFERENCES " + JobDetailsSchema.TABLE_NAME +
            "(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + ")" + ")";
    private final DatabaseHelper dbHelper;

    public LevelTemplateSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(this.mContext);
    }


    /**
     * Upserts each template for the same user, in list order.
     */
    public void addLevelTemplates(List<LevelTemplate> levelTemplates, int userID) {
        for (LevelTemplate levelTemplate : levelTemplates) {
            addLevelTemplate(levelTemplate, userID);
        }
    }

    /**
     * A row is matched by both user ID and template ID, so the same template ID under two users
     * gives two rows. Example: user 4 with template 9 updates the row where both match; if no row
     * changed, cv is inserted as a new row.
     */
    public void addLevelTemplate(LevelTemplate levelTemplate, int userID) {
        int result;
        ContentValues cv = new ContentValues();
        cv.put(KEY_TEMPLATE_ID, levelTemplate.getTemplateID());
        cv.put(LoggedInUserSchema.KEY_LOGGED_IN_USERID, userID);
        cv.put(KEY_TEMPLATE_NAME, levelTemplate.getTemplateName());
        cv.put(KEY_LEVEL_NAME, levelTemplate.getLevelName());
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);

            //Object should implement Serializable
            oos.writeObject(levelTemplate.getRoomNames());
            // Flushing before toByteArray makes sure the object stream's buffered bytes reach bos,
            // so the blob holds the whole list.
            oos.flush();
            byte[] data = bos.toByteArray();
            cv.put(KEY_ROOM_NAMES, data);
        } catch (IOException e) {
            // On IOException the room-names key is never put, so an update leaves that column as
            // it was and an insert leaves it null.
            e.printStackTrace();
        }

        result = (int) dbHelper.updateData(TABLE_NAME, cv,
                LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " + userID
                        + " AND " + KEY_TEMPLATE_ID + " = " + levelTemplate.getTemplateID(), null);

        if (result <= 0) {
            dbHelper.insertData(TABLE_NAME, cv);
        }

    }


    /**
     * Returns all templates of userID in the order the query yields them; getColumnIndexOrThrow
     * makes a missing column raise an exception instead of giving an index of -1.
     */
    public List<LevelTemplate> fetchLevelTemplates(int userID){

        List<LevelTemplate> levelTemplates = new ArrayList<>();

        String selectQuery = selectAllWhere(TABLE_NAME, LoggedInUserSchema.KEY_LOGGED_IN_USERID, userID);
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {

            if (cursor != null && cursor.moveToFirst()) {
                do {
                        LevelTemplate levelTemplate = new LevelTemplate();

                        levelTemplate.setTemplateID(cursor.getInt(
                                cursor.getColumnIndexOrThrow(KEY_TEMPLATE_ID)));
                        levelTemplate.setTemplateName(cursor.getString
                                (cursor.getColumnIndexOrThrow(KEY_TEMPLATE_NAME)));
                        levelTemplate.setLevelName(cursor.getString
                                (cursor.getColumnIndexOrThrow(KEY_LEVEL_NAME)));

                        // Decodes the blob written by addLevelTemplate back into the list of room
                        // names.
                        levelTemplate.setRoomNames(HelperMethods.returnStringList
                                (cursor.getBlob(cursor.getColumnIndexOrThrow(KEY_ROOM_NAMES))));
                        levelTemplates.add(levelTemplate);

                } while (cursor.moveToNext());
            }
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return levelTemplates;
    }


}
