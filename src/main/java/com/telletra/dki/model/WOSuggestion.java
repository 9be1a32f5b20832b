/*
 * Holds one dictionary suggestion for work orders: an id, a display name, a dictionary type, a
 * task code id and a default note, passed between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel exchange the five fields in one fixed order (int, string, int,
 * int, string), so any added or reordered field must change on both sides together.
 */
package com.telletra.dki.model;

import android.os.Parcel;
import android.os.Parcelable;

/*
WO Suggestion Model  class for Dictionary
 */
public class WOSuggestion implements Parcelable {

    private int SuggestionID;
    private String SuggestionName;
    private int DictionaryType;
    private int TaskCodeID;
    private String DefaultNote;


    /**
     * Leaves the ints at 0 and the strings null until setters fill them.
     */
    public WOSuggestion(){

    }

    protected WOSuggestion(Parcel in) {
        SuggestionID = in.readInt();
        // readString gives back null when writeString was given null, so a missing name or note
        // comes back from the round trip as null, not as an empty string.
        SuggestionName = in.readString();
        DictionaryType = in.readInt();
        TaskCodeID = in.readInt();
        DefaultNote = in.readString();
    }

    public static final Creator<WOSuggestion> CREATOR = new Creator<WOSuggestion>() {
        @Override
        public WOSuggestion createFromParcel(Parcel in) {
            return new WOSuggestion(in);
        }

        @Override
        public WOSuggestion[] newArray(int size) {
            return new WOSuggestion[size];
        }
    };

    public int getSuggestionID() {
        return SuggestionID;
    }

    public void setSuggestionID(int suggestionID) {
        SuggestionID = suggestionID;
    }

    public String getSuggestionName() {
        return SuggestionName;
    }

    public void setSuggestionName(String suggestionName) {
        SuggestionName = suggestionName;
    }

    public int getDictionaryType() {
        return DictionaryType;
    }

    public void setDictionaryType(int dictionaryType) {
        DictionaryType = dictionaryType;
    }

    public int getTaskCodeID() {
        return TaskCodeID;
    }

    public void setTaskCodeID(int taskCodeID) {
        TaskCodeID = taskCodeID;
    }

    public String getDefaultNote() {
        return DefaultNote;
    }

    public void setDefaultNote(String defaultNote) {
        DefaultNote = defaultNote;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay identical to the reads in the Parcel constructor; swapping
        // DictionaryType and TaskCodeID on one side only would silently exchange their values.
        dest.writeInt(SuggestionID);
        dest.writeString(SuggestionName);
        dest.writeInt(DictionaryType);
        dest.writeInt(TaskCodeID);
        dest.writeString(DefaultNote);
    }
}
