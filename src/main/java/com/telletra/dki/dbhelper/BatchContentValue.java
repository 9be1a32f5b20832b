/*
 * Pairs a table name with a list of row values so that a batch of rows can be passed to the
 * database helper in one call. The assigned employees schema uses it this way.
 */
package com.telletra.dki.dbhelper;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

public class BatchContentValue {

    private String tableName;
    private List<ContentValues> contentValuesList;

    /**
     * Starts with an empty name and an empty, growable list, so rows can be added before a name is
     * set.
     */
    public BatchContentValue(){
        tableName="";
        contentValuesList=new ArrayList<>();
    }

    public BatchContentValue(String tableName, List<ContentValues> contentValuesList) {
        this.tableName = tableName;
        this.contentValuesList = contentValuesList;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<ContentValues> getContentValuesList() {
        return contentValuesList;
    }

    public void setContentValuesList(List<ContentValues> contentValuesList) {
        this.contentValuesList = contentValuesList;
    }
}
