/*
 * Keeps each employee's rate codes in a local table keyed by user ID and rate code ID. Writes walk
 * a list of users and upsert each user's codes. Each upsert tries an update matched on both IDs
 * and inserts only when no row was affected. fetchRateCode reads the codes back for one user, and
 * EmployeesSchema calls it for each employee it loads. Rows carry no logged-in user column, so the
 * codes for a user ID are the same whichever user is logged in.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.fetch_user.RateCodeModel;
import com.telletra.dki.model.fetch_user.UserModel;

import java.util.ArrayList;
import java.util.List;

public class EmployeesRateCodesSchema extends BaseFields {

	public static String TABLE_NAME 		= "EmployeesRateCodes";
	public static String KEY_RATE_CODE_ID 	= "RateCodeID";
	public static String KEY_RATE_CODE_NAME 	= "RateName";
	private final DatabaseHelper dbHelper;
	
	public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " 
										+ TABLE_NAME
										+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
										+ "_isSync INTEGER DEFAULT 0, "
										+ "_isUpdated INTEGER DEFAULT 0, "
										+ "_isDeleted INTEGER DEFAULT 0, "
										+ KEY_RATE_CODE_ID			+ " INTEGER DEFAULT 0, "
										+ EmployeesSchema.KEY_USERID		+ " INTEGER, "									
										+ KEY_RATE_CODE_NAME	+ " VARCHAR, "
										+ " FOREIGN KEY ("+EmployeesSchema.KEY_USERID+") REFERENCES "+EmployeesSchema.TABLE_NAME+"("+EmployeesSchema.KEY_USERID+")" 
										+ ")"
										;
	
	public EmployeesRateCodesSchema(Context mContext){
		this.mContext 		= mContext;
		this.dbHelper 	= DatabaseHelper.getInstance(mContext);
	}
	
	/**
	 * Users whose rate code list is null or empty are skipped. The users list itself must not be
	 * null.
	 */
	public void addEmployeesRateCodesFromEmployees(List<UserModel> users){

		for(UserModel employee : users) {
			if ((employee.getRateCodes() != null) && (!employee.getRateCodes().isEmpty())) {
				addEmployeesRateCodes(employee.getRateCodes(), employee.getUserID());
			}
		}
	}

	/**
	 * Unlike the caller above, this method does not check rateCodeList, so the list must be
	 * non-null here.
	 */
	public void addEmployeesRateCodes(List<RateCodeModel> rateCodeList, int userID){
		for (RateCodeModel rateCode : rateCodeList) {
			addEmployeesRateCode(rateCode, userID);
		}
	}
	
	public void addEmployeesRateCode(RateCodeModel rateCode, int userID){

		ContentValues content = new ContentValues();
		
		content.put(KEY_RATE_CODE_ID, rateCode.getRateCodeID());
		content.put(EmployeesSchema.KEY_USERID, userID);
		content.put(KEY_RATE_CODE_NAME, rateCode.getRateName());
		
		// Example: saving rate code 4 for user 12 a second time updates that one row and no insert
		// follows. The same code under user 13 is stored as its own row.
		int affected = (int) dbHelper.updateData(TABLE_NAME, content, EmployeesSchema.KEY_USERID+" = "+userID+" AND "+KEY_RATE_CODE_ID+" = "+rateCode.getRateCodeID(), null);
		if( affected <= 0){
			dbHelper.insertData(TABLE_NAME, content);
		}
	}

	/**
	 * Only the ID and name are filled in on each model. The user ID is used only to filter the
	 * rows. Returns an empty list when the user has no rows or the cursor is null, and the cursor
	 * is closed in finally.
	 */
	public List<RateCodeModel> fetchRateCode(int userID){
		List<RateCodeModel> rateCodeList = new ArrayList<>();
		Cursor cursor = null;
		String query = selectAllWhere(TABLE_NAME, EmployeesSchema.KEY_USERID, userID);

		cursor = dbHelper.fetchData(query);
		
		try {
			if ((cursor != null) && (cursor.moveToFirst())) {
				
				do {
					RateCodeModel rateModel = new RateCodeModel();
					rateModel.setRateCodeID(cursor.getInt(cursor.getColumnIndex(KEY_RATE_CODE_ID)));
					rateModel.setRateName(cursor.getString(cursor.getColumnIndex(KEY_RATE_CODE_NAME)));

					rateCodeList.add(rateModel);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return rateCodeList;
	}
	
}
