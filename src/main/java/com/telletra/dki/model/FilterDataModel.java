/*
 * Represents one row of a filter list, either a header or a selectable option. Each row holds a
 * title, parent and child type numbers, collapse flags, an optional date range and two free lists
 * of integers and strings. It can be parcelled between Android components, and the Parcel
 * constructor reads values in the same order writeToParcel writes them. equals looks only at the
 * title, the header flag, the selection and the two type numbers, while hashCode uses the title
 * alone, so equal rows always get equal hashes.
 */
package com.telletra.dki.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FilterDataModel implements Parcelable {

    private  String tittle;
    private  boolean header;
    private  boolean isCollapsable;
    private  boolean isCollapseState;
    private  boolean isSelected;
    private int parentType;
    private  int childType;
    private int filterType;
    private String startDate;
    private String endDate;
    /**
     * Created up front because the Parcel constructor fills this existing list in place with
     * readList. strList, by contrast, is replaced by a new list from createStringArrayList.
     */
    private List<Integer> intList = new ArrayList<>();
    private List<String> strList = new ArrayList<>();



    /**
     * The dates and filterType come after the type numbers, and the collapse flags come near the
     * end. This sequence must match writeToParcel exactly; it does not follow field declaration
     * order.
     */
    protected FilterDataModel(Parcel in) {
        tittle = in.readString();
        header = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        parentType = in.readInt();
        childType = in.readInt();
        startDate = in.readString();
        endDate = in.readString();
        filterType = in.readInt();
        isCollapsable = in.readByte() != 0;
        isCollapseState = in.readByte() != 0;
        in.readList(intList, Integer.class.getClassLoader());
        strList = in.createStringArrayList();
    }

    public static final Creator<FilterDataModel> CREATOR = new Creator<FilterDataModel>() {
        @Override
        public FilterDataModel createFromParcel(Parcel in) {
            return new FilterDataModel(in);
        }

        @Override
        public FilterDataModel[] newArray(int size) {
            return new FilterDataModel[size];
        }
    };

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }
    public boolean isCollapsable() {
        return isCollapsable;
    }

    public void setCollapsable(boolean collapsable) {
        isCollapsable = collapsable;
    }

    public boolean isCollapseState() {
        return isCollapseState;
    }

    public void setCollapseState(boolean collapseState) {
        isCollapseState = collapseState;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getParentType() {
        return parentType;
    }

    public void setParentType(int parentType) {
        this.parentType = parentType;
    }

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<Integer> getIntList() {
        return intList;
    }

    public void setIntList(List<Integer> intList) {
        this.intList = intList;
    }

    public List<String> getStrList() {
        return strList;
    }

    public void setStrList(List<String> strList) {
        this.strList = strList;
    }

    /**
     * Leaves filterType at 0, the dates at null, both collapse flags at false and the lists empty;
     * set them through the setters.
     */
    public FilterDataModel(String tittle, boolean header, boolean isSelected,int parentType,int childType) {
        this.tittle = tittle;
        this.header = header;
        this.isSelected = isSelected;
        this.parentType = parentType;
        this.childType = childType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tittle);
        dest.writeByte((byte) (header ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(parentType);
        dest.writeInt(childType);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeInt(filterType);
        dest.writeByte((byte) (isCollapsable ? 1 : 0));
        dest.writeByte((byte) (isCollapseState ? 1 : 0));
        dest.writeList(intList);
        dest.writeStringList(strList);
    }

    /**
     * For example, two rows titled "Status", each with header false, selected true, parentType 1
     * and childType 2, are equal even when their dates, filterType or lists differ. Unselecting
     * one of them makes the two unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FilterDataModel))
            return false;

        FilterDataModel model = (FilterDataModel) obj;
        return tittle.equals(model.tittle) && header == model.header
                && isSelected == model.isSelected && parentType == model.parentType &&
                childType == model.childType;
    }

    @Override
    public int hashCode() {
       // Stays consistent with equals because equal rows always share a title; rows with the same
       // title but different flags only collide.
       return tittle.hashCode();
    }
}
