/*
 * One form field as exchanged in JSON: an id, name, type, a send/receive code and a value of any
 * type, plus an _ID and three status flags that carry no Gson annotations. Implementing
 * Serializable lets it also pass through Java object serialization.
 */
package com.telletra.dki.model.forms.FormModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FormFieldRequestResponseModel implements Serializable {

    @SerializedName("FormFieldID")
    @Expose
    private int formFieldID=0;
    @SerializedName("FieldName")
    @Expose
    private String fieldName;
    @SerializedName("FieldType")
    @Expose
    private int fieldType=0;
    @SerializedName("SendRecieve")
    @Expose
    private int sendRecieve=0;
    /**
     * Declared as Object, so when Gson reads it the runtime type follows the JSON: a string
     * becomes String, a number Double, true/false Boolean, an object a map and an array a list;
     * for example FieldValue 5 reads back as 5.0. Java serialization of this class also requires
     * the held value to be serializable.
     */
    @SerializedName("FieldValue")
    @Expose
    private Object fieldValue=null;
    private int _ID;
    private boolean _IS_SYNC;
    private boolean _IS_UPDATED;
    private boolean _IS_DELETED;

    public FormFieldRequestResponseModel() {

    }

    public FormFieldRequestResponseModel(int formFieldID, String fieldName,int fieldType, int sendRecieve, Object fieldValue) {
        this.formFieldID = formFieldID;
        this.fieldName = fieldName;
        this.fieldType = fieldType;
        this.sendRecieve = sendRecieve;
        this.fieldValue = fieldValue;
    }

    /**
     * Leaves fieldName null and fieldType and sendRecieve at 0.
     */
    public FormFieldRequestResponseModel(int formFieldID, Object fieldValue) {
        this.formFieldID = formFieldID;
        this.fieldValue = fieldValue;
    }

    public FormFieldRequestResponseModel(int formFieldID, int fieldType, Object fieldValue) {
        this.formFieldID = formFieldID;
        this.fieldType = fieldType;
        this.fieldValue = fieldValue;
    }

    public int getFormFieldID() {
        return formFieldID;
    }

    public void setFormFieldID(int formFieldID) {
        this.formFieldID = formFieldID;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public int getSendRecieve() {
        return sendRecieve;
    }

    public void setSendRecieve(int sendRecieve) {
        this.sendRecieve = sendRecieve;
    }

    public Object getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(Object fieldValue) {
        this.fieldValue = fieldValue;
    }

    public int get_ID() {
        return _ID;
    }

    public void set_ID(int _ID) {
        this._ID = _ID;
    }

    public boolean get_IS_SYNC() {
        return _IS_SYNC;
    }

    public void set_IS_SYNC(boolean _IS_SYNC) {
        this._IS_SYNC = _IS_SYNC;
    }

    public boolean get_IS_UPDATED() {
        return _IS_UPDATED;
    }

    public void set_IS_UPDATED(boolean _IS_UPDATED) {
        this._IS_UPDATED = _IS_UPDATED;
    }

    public boolean get_IS_DELETED() {
        return _IS_DELETED;
    }

    public void set_IS_DELETED(boolean _IS_DELETED) {
        this._IS_DELETED = _IS_DELETED;
    }
}
