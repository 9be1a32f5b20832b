package com.telletra.dki.model;

/**
 * One row of the navigation drawer list: the header row, a menu item, or a group that only
 * expands. Kept in memory only; equality is identity, so each row is its own key in the child map.
 */
public class ExpandedMenuModel {

    /**
     * Menu id reported when the row is tapped; -1 for a group that only expands.
     */
    private int id;
    private String iconName;
    /**
     * Drawable resource id shown beside the name.
     */
    private int iconImg;
    private boolean isExpandable;
    private boolean isHeader;

    public ExpandedMenuModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public int getIconImg() {
        return iconImg;
    }

    public void setIconImg(int iconImg) {
        this.iconImg = iconImg;
    }

    public boolean isExpandable() {
        return isExpandable;
    }

    public void setExpandable(boolean expandable) {
        isExpandable = expandable;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }
}
