/*
 * Caches employee records for each logged-in user and rebuilds them together with their rate
 * codes. addEmployee flattens a UserModel into columns and upserts it on the pair of user ID and
 * logged-in user ID. Because of that key, the same employee can have one row for each logged-in
 * user. fetchEmployeeList reads every row for one logged-in user and decodes the roles blob
 * through returnIntegerList. It also opens an EmployeesRateCodesSchema for each row to attach that
 * employee's rate codes. The JobID column is declared in the table, but addEmployee never writes
 * it.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.fetch_user.UserModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class EmployeesSchema extends BaseFields {

	public static String TABLE_NAME 			= "Employees";
	public static String KEY_USERID 			= "UserID";
	public static String KEY_USERNAME 			= "UserName";
	public static String KEY_PHONE 			= "Phone";
	public static String KEY_JOBTITLE 			= "JobTitle";
	public static String KEY_FIRSTNAME 		= "FirstName";
	public static String KEY_LASTNAME 			= "LastName";
	public static String KEY_EMAIL 			= "Email";
	public static String KEY_AVATARLINK 		= "AvatarLink";
	public static String KEY_ROLES 			= "Roles";
	public static String KEY_DEVICEDUID 		= "DeviceDuid";
	private final DatabaseHelper dbHelper;
	
	public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " 
										+ TABLE_NAME
										+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
										+ "_isSync INTEGER DEFAULT 0, "
										+ "_isUpdated INTEGER DEFAULT 0, "
										+ "_isDeleted INTEGER DEFAULT 0, "
										+ KEY_USERID			+ " INTEGER DEFAULT 0, "
										+ JobDetailsSchema.KEY_JOB_ID		+ " INTEGER, "
										+ KEY_USERNAME			+ " VARCHAR, "
										+ KEY_PHONE				+ " VARCHAR, "
										+ KEY_JOBTITLE			+ " VARCHAR, "
										+ KEY_FIRSTNAME			+ " VARCHAR, "
										+ KEY_LASTNAME			+ " VARCHAR, "
										+ KEY_EMAIL				+ " VARCHAR, "
										+ KEY_AVATARLINK		+ " VARCHAR, "
										+ KEY_ROLES				+ " VARCHAR, "
										+ KEY_DEVICEDUID		+ " VARCHAR, "
										+ LoggedInUserSchema.KEY_LOGGED_IN_USERID		+ " INTEGER, "
										+ "FOREIGN KEY ("+JobDetailsSchema.KEY_JOB_ID+") REFERENCES "+JobDetailsSchema.TABLE_NAME+"("+JobDetailsSchema.KEY_JOB_ID+") "
										+ "FOREIGN KEY("+LoggedInUserSchema.KEY_LOGGED_IN_USERID+") REFERENCES "+JobDetailsSchema.TABLE_NAME+"("+LoggedInUserSchema.KEY_LOGGED_IN_USERID+")"
										+")"
										;
	
	public EmployeesSchema(Context mContext){
		this.mContext = mContext;
		this.dbHelper = DatabaseHelper.getInstance(mContext);
	}
	
	/**
	 * Every employee is upserted under the same loggedInUserId. The list must be non-null.
	 */
	public void addEmployees(List<UserModel> employeeList, int loggedInUserId){
		for (UserModel employee : employeeList) {
			addEmployee(employee, loggedInUserId);
		}
	}
	
	public void addEmployee(UserModel employee, int loggedInUserId){

		ContentValues content = new ContentValues();
		
		content.put(KEY_USERID, employee.getUserID());
		content.put(LoggedInUserSchema.KEY_LOGGED_IN_USERID, loggedInUserId);
		content.put(KEY_USERNAME, employee.getUserName());
		content.put(KEY_PHONE, employee.getPhone());
		content.put(KEY_JOBTITLE, employee.getJobTitle());
		content.put(KEY_FIRSTNAME, employee.getFirstName());
		content.put(KEY_LASTNAME, employee.getLastName());
		content.put(KEY_EMAIL, employee.getEmail());
		content.put(KEY_AVATARLINK, employee.getAvatarLink());

		// Roles are stored as a Java-serialized blob
		ByteArrayOutputStream bos 	= new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try {
			// If building the stream or writing the roles throws, the error is only printed.
			// Whatever bytes the stream holds at that point are still stored in the Roles column.
			oos = new ObjectOutputStream(bos);
			oos.writeObject(employee.getRoles());
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		byte[] list 				= bos.toByteArray();

		content.put(KEY_ROLES, list);

		content.put(KEY_DEVICEDUID, employee.getDeviceDuid());

		// Example: employee 12 saved under logged-in user 5 updates the row matching both values
		// if one exists. Under logged-in user 6, the same employee gets a separate row.
		int affected = (int) dbHelper.updateData(TABLE_NAME, content, KEY_USERID+" = "+employee.getUserID()+" AND "+LoggedInUserSchema.KEY_LOGGED_IN_USERID+" = "+loggedInUserId, null);
		if( affected <= 0){
			dbHelper.insertData(TABLE_NAME, content);
		}
	}
	/**
	 * Reverses the serialization done in addEmployee. Returns null when the stream header or the
	 * object cannot be read. The cast is unchecked, so the element types are not verified here.
	 */
	private List<Integer> returnIntegerList(byte[] bytes){
		List<Integer> readList = null;
		ByteArrayInputStream bis 	= new ByteArrayInputStream(bytes);
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(bis);

			try {
				readList   = (List<Integer>) ois.readObject();
			} catch (IOException | ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return readList;
	}

	/**
	 * Returns an empty list when the logged-in user has no rows or the cursor is null. The finally
	 * block closes the cursor even if a getter or a nested lookup throws.
	 */
	public List<UserModel> fetchEmployeeList(int loggedInUserId){
		List<UserModel> employeeList = new ArrayList<>();
		Cursor cursor = null;
		String query = selectAllWhere(TABLE_NAME, LoggedInUserSchema.KEY_LOGGED_IN_USERID, loggedInUserId);

		cursor = dbHelper.fetchData(query);
		
		try {
			if ((cursor != null) && (cursor.moveToFirst())) {
				
				do {
					UserModel employee = new UserModel();
					employee.setUserID(cursor.getInt(cursor.getColumnIndex(KEY_USERID)));
					employee.setUserName(cursor.getString(cursor.getColumnIndex(KEY_USERNAME)));
					employee.setPhone(cursor.getString(cursor.getColumnIndex(KEY_PHONE)));
					employee.setJobTitle(cursor.getString(cursor.getColumnIndex(KEY_JOBTITLE)));
					employee.setFirstName(cursor.getString(cursor.getColumnIndex(KEY_FIRSTNAME)));
					employee.setLastName(cursor.getString(cursor.getColumnIndex(KEY_LASTNAME)));
					employee.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
					byte[] list = cursor.getBlob(cursor.getColumnIndex(KEY_ROLES));
					// Roles stay null on the model when the blob cannot be deserialized.
					employee.setRoles(returnIntegerList(list));
					employee.setAvatarLink(cursor.getString(cursor.getColumnIndex(KEY_AVATARLINK)));
					employee.setDeviceDuid(cursor.getString(cursor.getColumnIndex(KEY_DEVICEDUID)));

					// A new schema object is created for each employee row, so every employee
					// costs one extra rate code query, made by user ID only.
					EmployeesRateCodesSchema rateCodesSchema = new EmployeesRateCodesSchema(mContext);
					employee.setRateCodes(rateCodesSchema.fetchRateCode(employee.getUserID()));

					employeeList.add(employee);
					
					// closeDB runs on the per-row schema only after that employee's rate codes
					// have been read and the employee has been added to the list.
					rateCodesSchema.closeDB();
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return employeeList;
	}
	
}
