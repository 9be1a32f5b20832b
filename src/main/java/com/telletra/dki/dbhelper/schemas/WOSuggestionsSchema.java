/*
 * Stores work order suggestions per logged-in user in a local SQLite table and reads them back
 * through the shared DatabaseHelper singleton. The schema strings define the table, and the
 * instance methods work on its rows. Saving is an upsert: each suggestion is first updated where
 * both the user and the suggestion ID match, and it is inserted only when no row changed. Reading
 * selects every row for one user and maps each row to a WOSuggestion, closing the cursor on every
 * path.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.WOSuggestion;

import java.util.ArrayList;
import java.util.List;

public class WOSuggestionsSchema extends BaseFields {

    public static String TABLE_NAME = "WOSuggestions";

    public static String KEY_SUGGESTION_ID = "SuggestionID";
    public static String KEY_SUGGESTION_NAME = "SuggestionName";
    public static String KEY_DICTIONARY_TYPE = "DictionaryType";
    public static String KEY_TASK_CODE_ID = "TaskCodeID";
    public static String KEY_DEFAULT_NOTE = "DefaultNote";

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            "(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "_isSync INTEGER DEFAULT 0, " +
            "_isUpdated INTEGER DEFAULT 0, " +
            "_isDeleted INTEGER DEFAULT 0, " +
            KEY_SUGGESTION_ID + " INTEGER DEFAULT 0, " +
            LoggedInUserSchema.KEY_LOGGED_IN_USERID + " INTEGER, " +
            KEY_SUGGESTION_NAME + " VARCHAR, " +
            KEY_DICTIONARY_TYPE + " INTEGER, " +
            KEY_TASK_CODE_ID + " INTEGER, " +
            KEY_DEFAULT_NOTE + " VARCHAR, " +
            "FOREIGN KEY(" +
            LoggedInUserSchema.KEY_LOGGED_IN_USERID + ") REFERENCES " +
            JobDetailsSchema.TABLE_NAME +
            "(" +
            LoggedInUserSchema.KEY_LOGGED_IN_USERID +
            "))";

    private final DatabaseHelper dbHelper;

    public WOSuggestionsSchema(Context context) {
        this.mContext = context;
        dbHelper = DatabaseHelper.getInstance(context);
    }

    public void addWOSuggestions(List<WOSuggestion> suggestions, int userID) {
        for (WOSuggestion suggestion : suggestions) {
            addWOSuggestion(suggestion, userID);
        }
    }

    public void addWOSuggestion(WOSuggestion suggestion, int userID) {
        ContentValues values = new ContentValues();
        values.put(KEY_SUGGESTION_ID, suggestion.getSuggestionID());
        values.put(LoggedInUserSchema.KEY_LOGGED_IN_USERID, userID);
        values.put(KEY_SUGGESTION_NAME, suggestion.getSuggestionName());
        values.put(KEY_DICTIONARY_TYPE, suggestion.getDictionaryType());
        values.put(KEY_TASK_CODE_ID, suggestion.getTaskCodeID());
        values.put(KEY_DEFAULT_NOTE, suggestion.getDefaultNote());

        // A row is identified by the user and suggestion ID pair, so the same suggestion ID saved
        // for two users stays as two rows. For example, userID 5 and suggestion 12 give "<user
        // column> = 5 AND SuggestionID = 12".
        String where = LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " + userID + " AND " +
                KEY_SUGGESTION_ID + " = " + suggestion.getSuggestionID();

        int updateCount = (int) dbHelper.updateData(TABLE_NAME, values, where, null);

        // Zero updated rows means the pair is not stored yet. Calling this twice with the same
        // pair therefore updates one row instead of adding a second.
        if (updateCount <= 0) {
            dbHelper.insertData(TABLE_NAME, values);
        }
    }

    public List<WOSuggestion> fetchWOSuggestions(int userID) {
        List<WOSuggestion> suggestions = new ArrayList<>();

        String selectQuery = selectAllWhere(TABLE_NAME, LoggedInUserSchema.KEY_LOGGED_IN_USERID,
                userID);
        Cursor cursor = dbHelper.fetchData(selectQuery);

        try {
            if (cursor != null) {
                // A null cursor or an empty result both give an empty list, never null.
                if (cursor.moveToFirst()) {
                    do {
                        WOSuggestion suggestion = new WOSuggestion();
                        // getColumnIndexOrThrow throws IllegalArgumentException if a column is
                        // missing. There is no catch here, so the exception reaches the caller
                        // after the finally block closes the cursor.
                        suggestion.setSuggestionID(cursor.getInt(cursor.
                                getColumnIndexOrThrow(KEY_SUGGESTION_ID)));
                        suggestion.setSuggestionName(cursor.getString(cursor.
                                getColumnIndexOrThrow(KEY_SUGGESTION_NAME)));
                        suggestion.setDictionaryType(cursor.getInt(cursor.
                                getColumnIndexOrThrow(KEY_DICTIONARY_TYPE)));
                        suggestion.setTaskCodeID(cursor.getInt(cursor.
                                getColumnIndexOrThrow(KEY_TASK_CODE_ID)));
                        suggestion.setDefaultNote(cursor.getString(cursor.
                                getColumnIndexOrThrow(KEY_DEFAULT_NOTE)));

                        suggestions.add(suggestion);
                    } while (cursor.moveToNext());

                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return suggestions;
    }
}
