/*
 * Stores and reads sketch links for jobs in a local table keyed by job ID and link ID. Each write
 * is an upsert: an update matched on both IDs, then an insert only when that update reports no
 * affected rows. Saving the same link again therefore replaces its row instead of adding a second
 * one. Reads rebuild DocuSketchLink objects from every row of one job, and the delete method
 * removes all rows of one job. Of the sync flag columns, only _isSync is ever set, and only by
 * addNewDocuSketchLink.
 */
package com.telletra.dki.dbhelper.schemas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telletra.dki.dbhelper.DatabaseHelper;
import com.telletra.dki.model.DocuSketchLink;

import java.util.ArrayList;
import java.util.List;

public class DocumentSketchLinkSchema extends BaseFields {

	public static String TABLE_NAME 							= "DocumentSketchLink";
	public static String KEY_DOCU_SKETCH_LINK_ID 				= "DocuSketchLinkID";
	public static String KEY_SKETCH_NAME 						= "SketchName";
	public static String KEY_SKETCH_URL 						= "SketchURL";
	private final DatabaseHelper dbHelper;
	
	public static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	/**
	 * _id is the local row key. DocuSketchLinkID falls back to 0 when no value is given, and JobID
	 * is declared as a foreign key into the job details table.
	 */
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " 
										+ TABLE_NAME
										+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
										+ "_isSync INTEGER DEFAULT 0, "
										+ "_isUpdated INTEGER DEFAULT 0, "
										+ "_isDeleted INTEGER DEFAULT 0, "
										+ KEY_DOCU_SKETCH_LINK_ID			+ " INTEGER DEFAULT 0, "
										+ JobDetailsSchema.KEY_JOB_ID		+ " INTEGER, "									
										+ KEY_SKETCH_NAME	+ " VARCHAR, "
										+ KEY_SKETCH_URL	+ " VARCHAR, "
										+ " FOREIGN KEY("+JobDetailsSchema.KEY_JOB_ID+") REFERENCES "+JobDetailsSchema.TABLE_NAME+"("+JobDetailsSchema.KEY_JOB_ID+") "
										+ ")"
										;
	
	public DocumentSketchLinkSchema(Context mContext){
		this.mContext 		= mContext;
		this.dbHelper 	= DatabaseHelper.getInstance(mContext);
	}
	
	/**
	 * A null list is ignored. Otherwise each link is upserted in list order under the same jobID.
	 */
	public void addDocuSketchLinks(List<DocuSketchLink> link, int jobID){
		if(link != null){
			for (DocuSketchLink link2 : link) {
				addDocuSketchLink(link2, jobID);
			}
		}		
	}
	
	public void addDocuSketchLink(DocuSketchLink link, int jobID){

		ContentValues content = new ContentValues();
		
		content.put(KEY_DOCU_SKETCH_LINK_ID, link.getDocuSketchLinkID());
		content.put(JobDetailsSchema.KEY_JOB_ID, jobID);
		content.put(KEY_SKETCH_NAME, link.getSketchName());
		content.put(KEY_SKETCH_URL, link.getSketchURL());
		
		// The match needs both IDs, so the same link ID under another job becomes a separate row.
		// Example: saving link 7 for job 3 twice updates 1 row on the second call and skips the
		// insert.
		int affected = (int) dbHelper.updateData(TABLE_NAME, content, JobDetailsSchema.KEY_JOB_ID+ " = " + jobID + " AND " + KEY_DOCU_SKETCH_LINK_ID + " = " +link.getDocuSketchLinkID(), null);
		if( affected <= 0){
			dbHelper.insertData(TABLE_NAME, content);
		}
	}
	
	/**
	 * Returns an empty list, never null, when the cursor is null or has no rows. The finally block
	 * closes the cursor even if a getter throws.
	 */
	public List<DocuSketchLink> fetchDocuSketchLinksByJob(int jobID){
		List<DocuSketchLink> docuSketchLinkList = new ArrayList<>();
		Cursor cursor = null;
		String query = selectAllWhere(TABLE_NAME, JobDetailsSchema.KEY_JOB_ID, jobID);

		cursor = dbHelper.fetchData(query);
		
		try {
			if ((cursor != null) && (cursor.moveToFirst())) {
				
				do {
					DocuSketchLink docuSketchLink 	= new DocuSketchLink();
					
					docuSketchLink.setDocuSketchLinkID(cursor.getInt(cursor.getColumnIndex(KEY_DOCU_SKETCH_LINK_ID)));
					docuSketchLink.setSketchName(cursor.getString(cursor.getColumnIndex(KEY_SKETCH_NAME)));
					docuSketchLink.setSketchURL(cursor.getString(cursor.getColumnIndex(KEY_SKETCH_URL)));
					// The job ID comes from the row itself, and it equals the jobID argument
					// because the query filters on that column.
					docuSketchLink.setJobID(cursor.getInt(cursor.getColumnIndex(JobDetailsSchema.KEY_JOB_ID)));

					docuSketchLinkList.add(docuSketchLink);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return docuSketchLinkList;
	}

	public void addNewDocuSketchLink(DocuSketchLink link, int jobID){

		ContentValues content = new ContentValues();

		// Unlike addDocuSketchLink, this marks the row with _isSync 1, and on the update path it
		// also sets _isSync to 1 on the existing row.
		content.put("_isSync", 1);
		content.put(KEY_DOCU_SKETCH_LINK_ID, link.getDocuSketchLinkID());
		content.put(JobDetailsSchema.KEY_JOB_ID, jobID);
		content.put(KEY_SKETCH_NAME, link.getSketchName());
		content.put(KEY_SKETCH_URL, link.getSketchURL());

		int affected = (int) dbHelper.updateData(TABLE_NAME, content, JobDetailsSchema.KEY_JOB_ID+ " = " + jobID + " AND " + KEY_DOCU_SKETCH_LINK_ID + " = " +link.getDocuSketchLinkID(), null);
		if( affected <= 0){
			dbHelper.insertData(TABLE_NAME, content);
		}
	}
	
	/**
	 * Removes every row for jobID using a bound argument. It returns false only when deleteData
	 * throws, so true does not mean that any rows existed.
	 */
	public boolean deleteAllAccessCodes(int jobID){
		try {
			String whereClause 		= JobDetailsSchema.KEY_JOB_ID +" = ?";
			String[] whereArgs 		= {String.valueOf(jobID)};

			dbHelper.deleteData(TABLE_NAME, whereClause, whereArgs);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
}
