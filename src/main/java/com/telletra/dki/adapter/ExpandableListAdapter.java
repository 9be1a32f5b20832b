/*
 * Supplies an ExpandableListView with group and child rows built from a list of ExpandedMenuModel
 * groups and a map from each group model to its child models. Group rows come in three kinds: a
 * header row with its own layout, a plain item, and an expandable item with an arrow indicator.
 * getGroupType tells the list which kind each position is, so recycled views match their row. Both
 * row builders inflate a layout only for a new view and keep the looked-up child views in a
 * ViewHolder stored as the view's tag. On reuse they only rebind text, icon and indicator.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletra.dki.R;
import com.telletra.dki.model.ExpandedMenuModel;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    ExpandableListView expandList;
    private Context mContext;

    private LayoutInflater inflater = null;
    /**
     * Scratch holder reassigned at the start of every getGroupView and getChildView call; it
     * carries nothing between calls, since each row's own holder lives in its view's tag.
     */
    private ViewHolder viewHolder = null;

    /**
     * Group order comes from this list: positions passed in by the list index into it, and the
     * same objects are the keys of mListDataChild.
     */
    private List<ExpandedMenuModel> mListDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<ExpandedMenuModel, List<ExpandedMenuModel>> mListDataChild;

    private static final String TAG = "expListAdapter";

    public ExpandableListAdapter(Context mContext, List<ExpandedMenuModel> mListDataHeader,
                                 HashMap<ExpandedMenuModel, List<ExpandedMenuModel>> mListChildData,
                                 ExpandableListView expandList) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.mListDataHeader = mListDataHeader;
        this.mListDataChild = mListChildData;
        this.expandList = expandList;
    }

    @Override
    public int getGroupCount() {
        Log.d("GROUPCOUNT", String.valueOf(mListDataHeader.size()));
        return mListDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int childrenCount = 0;
        // A group with no entry in the child map makes get return null; the NullPointerException
        // from size() is caught, so that group reports 0 children and expands to nothing.
        try {
            childrenCount = mListDataChild.get(mListDataHeader.get(groupPosition)).size();
        } catch (NullPointerException e) {
            childrenCount = 0;
            Log.d(TAG, "getChildrenCount: " + childrenCount);
        }
        return childrenCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mListDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getChildView calls this with child positions the list obtained from getChildrenCount, so
        // the group has a map entry here.
        Log.d("CHILD", mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition).toString());
        return mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, matching hasStableIds false: they do not follow an item when
        // the lists change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ExpandedMenuModel headerTitle = (ExpandedMenuModel) getGroup(groupPosition);
        // A new view is inflated by kind; for a header the holder fills only title, so icon_image
        // and groupIndicator stay null, which the isHeader check below relies on.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (headerTitle.isHeader()) {
                convertView = inflater.inflate(R.layout.nav_header_main, null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.tv_nav_job_number);
            } else {

                convertView = inflater.inflate(R.layout.expandable_list_header, null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.sub_menu);
                viewHolder.icon_image = (ImageView)convertView.findViewById(R.id.icon_image);
                viewHolder.groupIndicator = (ImageView) convertView.findViewById(R.id.group_indicator);
            }
            convertView.setTag(viewHolder);
        } else {
            // Reuse matches the row kind because getGroupType puts headers and items in different
            // types, so a header view is not handed back for an item row.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(headerTitle.getIconName());
        if (!headerTitle.isHeader()) {
            viewHolder.icon_image.setImageResource(headerTitle.getIconImg());
            // Non-expandable items hide the arrow; expandable ones show it up when open and down
            // when closed. This is set on every bind because a recycled view may carry the other
            // state.
            if (!headerTitle.isExpandable()) {
                viewHolder.groupIndicator.setVisibility(View.GONE);
            } else {
                viewHolder.groupIndicator.setVisibility(View.VISIBLE);
                if (isExpanded) {
                    viewHolder.groupIndicator.setImageResource(R.drawable.baseline_arrow_drop_up_white_24);
                } else {
                    viewHolder.groupIndicator.setImageResource(R.drawable.baseline_arrow_drop_down_white_24);
                }
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ExpandedMenuModel childText = (ExpandedMenuModel) getChild(groupPosition, childPosition);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.expandable_sub_menu, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.sub_menu);
            viewHolder.icon_image = (ImageView)convertView.findViewById(R.id.icon_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(childText.getIconName());
        viewHolder.icon_image.setImageResource(childText.getIconImg());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupTypeCount() {
        // Must cover every value getGroupType returns: 0 for a header, 1 for an item without
        // children, 2 for an expandable item.
        return 3;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Header is checked first, so a header that is also expandable still gets type 0.
        if (mListDataHeader.get(groupPosition).isHeader()) {
            return 0;
        } else if (!mListDataHeader.get(groupPosition).isExpandable()) {
            return 1;
        }
        return 2;
    }

    public class ViewHolder {
        private TextView title;
        private ImageView icon_image;
        private ImageView groupIndicator;
    }
}
