/*
 * Base class for table schemas. It supplies the shared bookkeeping columns (_id, _isSync,
 * _isUpdated, _isDeleted), their 1/0 flag values, and helpers that fill SQL format templates.
 * Select builders add _isDeleted = 0 so soft-deleted rows are hidden, except
 * selectAllWhereAndANDDeleted, which asks for _isDeleted = 1. Delete builders differ by whether
 * they touch synced rows, unsynced rows or all rows. The recordAvailable and recordCount methods
 * run count queries through a DatabaseHelper passed in and close their cursor in finally; values
 * are written into the SQL text rather than bound.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;

import java.util.Locale;

/**
 * Base schema fields needed to maintain local database
 */
public class BaseFields {

    public Context mContext;

    /**
     * Filled by String.format with Locale.ENGLISH so %d renders ASCII digits on any device locale;
     * the base column names are written literally here and must match the constants below.
     */
    private static final String SELECT_ALL = "SELECT * FROM %s WHERE _isDeleted = 0";
    private static final String SELECT_ALL_WITH_WHERE = "SELECT * FROM %s WHERE %s = %d AND _isDeleted = 0";
    private static final String DELETE_ALL_WITH_WHERE = "DELETE FROM %s WHERE %s != %d AND _isSync = 1";
    private static final String DELETE_ALL_WITH_WHERE_EQUALS = "DELETE FROM %s WHERE %s = %d";
    private static final String DELETE_ALL_WITH_WHERE_EQUALS_ISSYNC_0 = "DELETE FROM %s WHERE %s = %d AND _isSync = 0";
    private static final String DELETE_ALL_WITH_WHERE_ISSYNC_0 = "DELETE FROM %s WHERE %s NOT IN (%s) AND _isSync = 0";
    private static final String DELETE_ALL_WITH_WHERE_AND_AND_ISSYNC_1 = "DELETE FROM %s WHERE %s != %d AND %s = %d AND %s NOT IN (%s) AND _isSync = 1";
    private static final String DELETE_ALL_WITH_WHERE_AND_AND_ISSYNC_0 = "DELETE FROM %s WHERE %s != %d AND %s = %d AND %s NOT IN (%s) AND _isSync = 0";
    private static final String DELETE_ALL_WITH_WHERE_AND_ISSYNC_0 = "DELETE FROM %s WHERE %s = %d AND %s NOT IN (%s) AND _isSync = 0";
    private static final String SELECT_ALL_WITH_WHERE_IN = "SELECT * FROM %s WHERE %s IN (%s) AND _isDeleted = 0";
    private static final String SELECT_ALL_WITH_WHERE_IN_AND = "SELECT * FROM %s WHERE %s IN (%s) AND %s = %s AND _isDeleted = 0";
    private static final String SELECT_ALL_WITH_WHERE_AND = "SELECT * FROM %s WHERE %s = %d AND %s = %d AND _isDeleted = 0";
    private static final String SELECT_ALL_WITH_WHERE_AND_AND = "SELECT * FROM %s WHERE %s = %d AND %s = %d AND %s = %d AND _isDeleted = 0";
    private static final String SELECT_ALL_WITH_WHERE_AND_AND_AND = "SELECT * FROM %s WHERE %s = %d AND %s = %d AND %s = %d AND %s = %d AND _isDeleted = 0";
    private static final String SELECT_ALL_WITH_WHERE_AND_AND_DELETED = "SELECT * FROM %s WHERE %s = %d AND %s = %d AND %s = %d AND _isDeleted = 1";
    private static final String SELECT_ALL_WITH_WHERE_OR = "SELECT * FROM %s WHERE (%s = %d OR %s = %d) AND _isDeleted = 0";
    /**
     * An instance field, unlike the private templates; its first %s is the alias for the count
     * column and the second is the table.
     */
    public final String COUNT_STATEMENT = "SELECT COUNT(*) AS %s FROM %s WHERE _isDeleted = 0";

    //region [Base field values]

    public static int isSyncValueTrue = 1;
    /**
     * Only isSyncValueTrue and isUpdateValueTrue are static; the other flag values are
     * per-instance fields holding the same 1/0 convention as the column defaults.
     */
    public int isSyncValueFalse = 0;
    public static int isUpdateValueTrue = 1;
    public int isUpdateValueFalse = 0;
    public int isDeletedValueTrue = 1;
    public int isDeletedValueFalse = 0;

    //endregion [Base field values]

    //region [Base fields]

    public static final String _ID = "_id";
    public static final String _IS_SYNC = "_isSync";
    public static final String _IS_UPDATED = "_isUpdated";
    public static final String _IS_DELETED = "_isDeleted";
    /**
     * Aliases that give the same four column names under other spellings; any of them produces the
     * same SQL.
     */
    public static final String _id = _ID, _isSync = _IS_SYNC, _isUpdated = _IS_UPDATED, _isDeleted = _IS_DELETED;
    public static final String KEY_ID = _ID, _ISSYNC = _IS_SYNC, _ISUPDATED = _IS_UPDATED;

    /**
     * Opens a column list with the four base columns and ends on a comma and space, so a subclass
     * appends its own columns and the closing parenthesis, e.g. BASE_INIT + "Name TEXT)".
     */
    public static final String BASE_INIT = "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + _IS_SYNC + " INTEGER DEFAULT 0, "
            + _IS_UPDATED + " INTEGER DEFAULT 0, "
            + _IS_DELETED + " INTEGER DEFAULT 0, ";

    //endregion [Base fields]

    public DatabaseHelper dbHelper = null;

    String selectAll(String TABLE) {
        return String.format(Locale.ENGLISH, SELECT_ALL, TABLE);
    }

    String selectAllWhere(String TABLE, String field, int value) {
        return String.format(Locale.ENGLISH, SELECT_ALL_WITH_WHERE, TABLE, field, value);
    }

    /**
     * Deletes synced rows whose field differs from value; with value 7, every row holding 7 and
     * every unsynced row is kept.
     */
    String deleteAllWhere(String TABLE, String field, int value) {
        return String.format(Locale.ENGLISH, DELETE_ALL_WITH_WHERE, TABLE, field, value);
    }

    /**
     * Removes every row where field equals value, whatever its sync state.
     */
    String deleteAllWhereEqualsNASync(String TABLE, String field, int value) {
        return String.format(Locale.ENGLISH, DELETE_ALL_WITH_WHERE_EQUALS, TABLE, field, value);
    }

    /**
     * Limits the delete to unsynced rows (_isSync = 0); deleteAllWhereEqualsNASync is the form
     * with no sync condition.
     */
    String deleteAllWhereEquals(String TABLE, String field, int value) {
        return String.format(Locale.ENGLISH, DELETE_ALL_WITH_WHERE_EQUALS_ISSYNC_0, TABLE, field, value);
    }

    /**
     * valuesNotInString is pasted between the parentheses as-is, so it must be a ready
     * comma-separated list such as "3,5,8"; unsynced rows whose field is outside that list are
     * deleted.
     */
    String deleteAllWhereIsSync0(String TABLE, String field, String valuesNotInString) {
        return String.format(Locale.ENGLISH, DELETE_ALL_WITH_WHERE_ISSYNC_0, TABLE, field, valuesNotInString);
    }

    String deleteAllWhereAndIsSync0(String TABLE, String field1, int value1, String field, String valuesNotInString) {
        return String.format(Locale.ENGLISH, DELETE_ALL_WITH_WHERE_AND_ISSYNC_0, TABLE, field1, value1, field, valuesNotInString);
    }

    /**
     * Deletes synced rows where field != value, field1 = value1 and field2 is outside the list;
     * the IsSync0 variant below has the same conditions with _isSync = 0.
     */
    String deleteAllWhereAndAndIsSync1(String TABLE, String field, int value, String field1, int value1, String field2, String valuesNotInString) {
        return String.format(Locale.ENGLISH, DELETE_ALL_WITH_WHERE_AND_AND_ISSYNC_1, TABLE, field, value, field1, value1, field2, valuesNotInString);
    }

    String deleteAllWhereAndAndIsSync0(String TABLE, String field, int value, String field1, int value1, String field2, String valuesNotInString) {
        return String.format(Locale.ENGLISH, DELETE_ALL_WITH_WHERE_AND_AND_ISSYNC_0, TABLE, field, value, field1, value1, field2, valuesNotInString);
    }


    /**
     * The result column is always named _id whatever field is maximised, so a reader looks it up
     * as _id; this string is built by concatenation, not through a template.
     */
    String getMaxID(String TABLE, String field) {
        return "SELECT MAX(" + field + ") AS _id" + " FROM " + TABLE + " WHERE _isDeleted = 0";
    }

    /**
     * Reads fixed array indexes: fewer than two entries throws ArrayIndexOutOfBoundsException and
     * extra entries are ignored; the sibling builders need three or four entries.
     */
    String selectAllWhereAnd(String TABLE, String[] fields, int[] values) {
        return String.format(Locale.ENGLISH, SELECT_ALL_WITH_WHERE_AND, TABLE, fields[0], values[0], fields[1], values[1]);
    }

    String selectAllWhereAndAND(String TABLE, String[] fields, int[] values) {
        return String.format(Locale.ENGLISH, SELECT_ALL_WITH_WHERE_AND_AND, TABLE, fields[0], values[0], fields[1], values[1], fields[2], values[2]);
    }

    String selectAllWhereAndANDAnd(String TABLE, String[] fields, int[] values) {
        return String.format(Locale.ENGLISH, SELECT_ALL_WITH_WHERE_AND_AND_AND, TABLE, fields[0], values[0], fields[1], values[1], fields[2], values[2], fields[3], values[3]);
    }

    /**
     * Same three conditions as selectAllWhereAndAND, but it returns only soft-deleted rows.
     */
    String selectAllWhereAndANDDeleted(String TABLE, String[] fields, int[] values) {
        return String.format(Locale.ENGLISH, SELECT_ALL_WITH_WHERE_AND_AND_DELETED, TABLE, fields[0], values[0], fields[1], values[1], fields[2], values[2]);
    }

    /**
     * The parentheses keep the OR together, so the _isDeleted filter applies to both alternatives.
     */
    String selectAllWhereOr(String TABLE, String[] fields, int[] values) {
        return String.format(Locale.ENGLISH, SELECT_ALL_WITH_WHERE_OR, TABLE, fields[0], values[0], fields[1], values[1]);
    }

    /**
     * Only field[0] and values[0] are used; the value is inserted raw inside IN (...).
     */
    String selectAllWhereWithIn(String TABLE, String[] field, String[] values) {
        return String.format(Locale.ENGLISH, SELECT_ALL_WITH_WHERE_IN, TABLE, field[0], values[0]);
    }

    /**
     * The second value goes in through %s, not %d, so it is pasted as written: a text comparison
     * needs its quotes inside the string.
     */
    String selectAllWhereWithInAnd(String TABLE, String[] field, String[] values) {
        return String.format(Locale.ENGLISH, SELECT_ALL_WITH_WHERE_IN_AND, TABLE, field[0], values[0], field[1], values[1]);
    }

    /**
     * Counts all undeleted rows of the table, aliasing the count as idfield so it can be read back
     * by that column name; an aggregate yields one row, so the loop runs once, and a null cursor
     * leaves 0.
     */
    int recordAvailable(DatabaseHelper dbHelper, String Table, String idfield) {
        int i = 0;
        String sqlStatement = String.format(Locale.ENGLISH, COUNT_STATEMENT, idfield, Table);
        Cursor cursor = dbHelper.fetchData(sqlStatement);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        i = cursor.getInt(cursor.getColumnIndex(idfield));
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return i;
    }

    /**
     * COUNT(idfield) with idfield = value counts matching undeleted rows, e.g. two rows holding 5
     * give 2 and so true, none gives 0 and false.
     */
    boolean recordAvailableWhere(DatabaseHelper dbHelper, String Table, String idfield, int acfiledvalue) {
        int i = 0;
        String sql = String.format(Locale.ENGLISH, "SELECT COUNT(%s) AS %s FROM %s WHERE %s = %d AND _isDeleted = 0",
                idfield, idfield, Table, idfield, acfiledvalue);
        Cursor cursor = dbHelper.fetchData(sql);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        i = cursor.getInt(cursor.getColumnIndex(idfield));
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return i > 0;
    }

    /**
     * Both conditions must hold; the count alias and the column read back are both idfield[0].
     */
    boolean recordAvailableWhereAnd(DatabaseHelper dbHelper, String Table, String[] idfield, int[] acfiledvalue) {
        int i = 0;

        String sql = String.format(Locale.ENGLISH, "SELECT COUNT(%s) AS %s FROM %s WHERE %s = %d AND %s = %d AND _isDeleted = 0",
                idfield[0], idfield[0], Table, idfield[0], acfiledvalue[0], idfield[1], acfiledvalue[1]);
        Cursor cursor = dbHelper.fetchData(sql);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        i = cursor.getInt(cursor.getColumnIndex(idfield[0]));
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return i > 0;
    }

    /**
     * Same pattern with three conditions, so both arrays need at least three entries.
     */
    boolean recordAvailableWhereAndAnd(DatabaseHelper dbHelper, String Table, String[] idfield, int[] acfiledvalue) {
        int i = 0;
        String sql = String.format(Locale.ENGLISH, "SELECT COUNT(%s) AS %s FROM %s WHERE %s = %d AND %s = %d AND %s = %d AND _isDeleted = 0",
                idfield[0], idfield[0], Table, idfield[0], acfiledvalue[0], idfield[1], acfiledvalue[1], idfield[2], acfiledvalue[2]);
        Cursor cursor = dbHelper.fetchData(sql);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        i = cursor.getInt(cursor.getColumnIndex(idfield[0]));
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return i > 0;
    }


    /**
     * Same count as recordAvailableWhere, but it returns the number itself; an
     * IllegalStateException while reading is printed and the value read so far is returned, 0 if
     * nothing was read.
     */
    int recordCount(DatabaseHelper dbHelper, String Table, String idfield, int acfiledvalue) {
        int i = 0;
        String sql = String.format(Locale.ENGLISH, "SELECT COUNT(*) FROM %s WHERE %s = %d AND _isDeleted = 0",
                Table, idfield, acfiledvalue);
        Cursor cursor = dbHelper.fetchData(sql);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // the only column is the unnamed COUNT(*)
                        i = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return i;
    }

    /**
     * Acts only on the dbHelper field declared in this class, which starts null; while it is null
     * nothing is closed.
     */
    public void closeDB() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }
}
