/*
 * Keeps the signed-in user's login details (token, profile fields, roles and device ID) in the
 * LoggedInUser table, one row per user ID. addLoggedInUser builds every column from a LoginData
 * object and upserts it: the row with the same user ID is updated, and a new row is inserted only
 * when no row changed. Roles are Java-serialized into a blob. KEY_LOGGED_IN_USERID is also the
 * column name LevelTemplateSchema uses to tie templates to a user.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.login.LoginData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class LoggedInUserSchema extends BaseFields {

    public static String KEY_LOGGED_IN_USERID = "LoggedIn_UserID";
    public static String KEY_TOKEN = "Token";
    public static String KEY_USERNAME = "UserName";
    public static String KEY_PHONE = "Phone";
    public static String KEY_JOB_TITLE = "JobTitle";
    public static String KEY_FIRST_NAME = "FirstName";
    public static String KEY_LAST_NAME = "LastName";
    public static String KEY_EMAIL = "Email";
    public static String KEY_AVATAR_LINK = "AvatarLink";
    public static String KEY_ROLES = "Roles";
    public static String KEY_DEVICE_DUID = "DeviceDuid";


    public static String TABLE_NAME = "LoggedInUser";
    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            "(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "_isSync INTEGER DEFAULT 0, " +  //0 - is not sync in online db, 1 is sync
            "_isUpdated INTEGER DEFAULT 0, " +
            "_isDeleted INTEGER DEFAULT 0, " +
            KEY_LOGGED_IN_USERID + " INTEGER DEFAULT 0, " +
            KEY_TOKEN + " VARCHAR, " +
            KEY_USERNAME + " VARCHAR, " +
            KEY_PHONE + " VARCHAR, " +
            KEY_JOB_TITLE + " VARCHAR, " +
            KEY_FIRST_NAME + " VARCHAR, " +
            KEY_LAST_NAME + " VARCHAR, " +
            KEY_EMAIL + " VARCHAR, " +
            KEY_AVATAR_LINK + " VARCHAR, " +
            KEY_ROLES + " VARCHAR, " +
            KEY_DEVICE_DUID + " VARCHAR)";

    private final DatabaseHelper dbHelper;

    public LoggedInUserSchema(Context mContext) {
        this.mContext = mContext;
        dbHelper = DatabaseHelper.getInstance(this.mContext);
    }


    /**
     * Requires loginData.getUserData() to be non-null, since every profile field is read from it.
     * Example: a second login by user 12 updates the existing row for 12 instead of adding
     * another.
     */
    public void addLoggedInUser(LoginData loginData){
        int result;

        ContentValues cv = new ContentValues();
        cv.put(KEY_LOGGED_IN_USERID, loginData.getUserID());
        cv.put(KEY_TOKEN, loginData.getToken());
        cv.put(KEY_USERNAME, loginData.getUserData().getUserName());
        cv.put(KEY_PHONE, loginData.getUserData().getPhone());
        cv.put(KEY_JOB_TITLE, loginData.getUserData().getJobTitle());
        cv.put(KEY_FIRST_NAME, loginData.getUserData().getFirstName());
        cv.put(KEY_LAST_NAME, loginData.getUserData().getLastName());
        cv.put(KEY_EMAIL, loginData.getUserData().getEmail());
        cv.put(KEY_AVATAR_LINK, loginData.getUserData().getAvatarLink());
        // bos is created outside the try, so on IOException whatever bytes were written before the
        // failure are still stored as the roles blob.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);

            //Object should implement Serializable
            oos.writeObject(loginData.getUserData().getRoles());
            oos.flush();
        }catch (IOException e){
            e.printStackTrace();
        }

        byte[] blob = bos.toByteArray();
        cv.put(KEY_ROLES, blob);
        cv.put(KEY_DEVICE_DUID, loginData.getDeviceDuid());

        // The user ID is concatenated straight into the WHERE clause; the returned count decides
        // between keeping the update and inserting.
        result = (int) dbHelper.updateData(TABLE_NAME, cv, KEY_LOGGED_IN_USERID + " = " + loginData.getUserID(), null);

        if (result <= 0) {
            dbHelper.insertData(TABLE_NAME, cv);
        }

    }



}
