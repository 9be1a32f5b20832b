/*
 * Caches a logged-in user's teams in a local table keyed by user ID plus team ID. addTeams upserts
 * each team, also stores its employees through AssignedEmployeesSchema, and keeps a
 * Java-serialised copy of the employee list in the team row. fetchMyTeam reads the team rows back
 * but rebuilds each employee list from AssignedEmployeesSchema, not from that serialised copy.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.FetchMyTeamList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MyTeamsSchema extends BaseFields {

    public static String TABLE_NAME = "MyTeams";

    //table column
    public static String KEY_TEAM_ID = "TeamID";
    private static String KEY_TEAMNAME = "TeamName";
    private static String KEY_TEAM_EMPLOYEES = "TeamEmployees";

    private final DatabaseHelper dbHelper;

    public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "_isSync INTEGER DEFAULT 0, "
            + "_isUpdated INTEGER DEFAULT 0, "
            + "_isDeleted INTEGER DEFAULT 0, "
            + KEY_TEAM_ID + " INTEGER DEFAULT 0, "
            + LoggedInUserSchema.KEY_LOGGED_IN_USERID + " INTEGER, "
            + KEY_TEAMNAME + " VARCHAR, "
            + KEY_TEAM_EMPLOYEES + " VARCHAR, "
            + "FOREIGN KEY(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + ") REFERENCES " + JobDetailsSchema.TABLE_NAME + "(" + LoggedInUserSchema.KEY_LOGGED_IN_USERID + ")"
            + ")";

    public MyTeamsSchema(Context mContext) {
        this.mContext = mContext;
        this.dbHelper = DatabaseHelper.getInstance(mContext);

    }

    public void addTeams(List<FetchMyTeamList> response, int loggedInUserID) {
        for (FetchMyTeamList team : response) {
            addTeam(team, loggedInUserID);
        }
    }

    /**
     * Upsert keyed on loggedInUserID plus team ID: it updates first and inserts only when the
     * update result is zero or less. The employees are written to their own table before this team
     * row is written.
     */
    private void addTeam(FetchMyTeamList team, int loggedInUserID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TEAM_ID, team.getTeamID());
        initialValues.put(LoggedInUserSchema.KEY_LOGGED_IN_USERID, loggedInUserID);
        initialValues.put(KEY_TEAMNAME, team.getTeamName());

        AssignedEmployeesSchema employeesSchema = new AssignedEmployeesSchema(mContext);
        employeesSchema.addEmployees(team.getTeamEmployees(), team.getTeamID(), loggedInUserID);

        // The employee list goes through ObjectOutputStream, so the list and each of its elements
        // must be Serializable. A NotSerializableException or any other IOException is printed,
        // and the team row is still saved, just without the TeamEmployees column.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutput out = new ObjectOutputStream(bos);
            out.writeObject(team.getTeamEmployees());
            out.flush();
            byte[] empstr = bos.toByteArray();
            initialValues.put(KEY_TEAM_EMPLOYEES, empstr);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int update = (int) dbHelper.updateData(TABLE_NAME, initialValues, LoggedInUserSchema.KEY_LOGGED_IN_USERID + " = " + loggedInUserID + " AND " + KEY_TEAM_ID + " = " + team.getTeamID(), null);
        if (update <= 0) {
            dbHelper.insertData(TABLE_NAME, initialValues);
        }
    }

    /**
     * Builds one FetchMyTeamList per stored row for the user, and for each row a new
     * AssignedEmployeesSchema queries that team's employees while the team cursor is still open.
     * Returns an empty list when the cursor is null or has no rows.
     */
    public List<FetchMyTeamList> fetchMyTeam(int loggedInUserID) {
        List<FetchMyTeamList> fetchMyTeamLists = new ArrayList<>();
        String selectQuery = selectAllWhere(TABLE_NAME, LoggedInUserSchema.KEY_LOGGED_IN_USERID, loggedInUserID);
        Cursor cursor = dbHelper.fetchData(selectQuery);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        FetchMyTeamList myTeam = new FetchMyTeamList();

                        myTeam.setTeamID(cursor.getInt(cursor.getColumnIndex(KEY_TEAM_ID)));
                        myTeam.setTeamName(cursor.getString(cursor.getColumnIndex(KEY_TEAMNAME)));

                        AssignedEmployeesSchema employeesSchema = new AssignedEmployeesSchema(mContext);
                        myTeam.setTeamEmployees(employeesSchema.fetchEmployee(loggedInUserID, myTeam.getTeamID()));

                        fetchMyTeamLists.add(myTeam);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return fetchMyTeamLists;
    }
}
