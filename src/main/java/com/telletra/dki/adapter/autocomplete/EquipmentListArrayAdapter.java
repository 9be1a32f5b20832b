/*
 * Feeds an auto-complete field equipment items. Unlike the employee adapter, suggestions starts
 * empty, so no rows appear until a filter run publishes results. Each run scans the full list, and
 * publishResults replaces suggestions, which getCount, getItem and getView read. getName supplies
 * the text that is shown, matched and put into the field, so EquipmentWOListArrayAdapter changes
 * all three by overriding it. Code matching uses getEqCode whatever getName returns.
 */
package com.telletra.dki.adapter.autocomplete;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.equipment.EquipmentList;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down adapter for equipment, matched case-insensitively on the name (getName) or on the
 * equipment code. Rows come only from the last filter run.
 */
public class EquipmentListArrayAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<EquipmentList> list;
    /**
     * Starts empty, and only publishResults ever replaces it.
     */
    private List<EquipmentList> suggestions = new ArrayList<EquipmentList>();
    /**
     * When true, a null filter text (the field emptied) becomes empty, which every equipment with
     * a name matches.
     */
    private boolean isAlwaysShow = false;

    public EquipmentListArrayAdapter(List<EquipmentList> list, Context c) {
        this.list = list;
        this.mContext = c;
    }

    /**
     * Takes effect from the next filter run; rows already published stay as they are.
     */
    public void setAlwaysShow(boolean isAlwaysShow) {
        this.isAlwaysShow = isAlwaysShow;
    }

    /**
     * The name shown and matched: the equipment's own name (EqName) here.
     */
    protected String getName(EquipmentList equipment) {
        return equipment.getEqName();
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public EquipmentList getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever a filter run reorders or drops rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_drop_out_for_auto_complete_single_item, parent, false);
        }

        CustomTextView tv_name = (CustomTextView) view.findViewById(R.id.tv_name);
        tv_name.setText(getName(getItem(position)));

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence filterText) {
                FilterResults results = new FilterResults();
                List<EquipmentList> tempResult = new ArrayList<EquipmentList>();
                // Without isAlwaysShow a null text leaves tempResult empty, so clearing the field
                // publishes no rows.
                if (isAlwaysShow && filterText == null) {
                    filterText = "";
                }
                if (filterText != null && list != null) {
                    // The search is not trimmed, so a trailing space must appear in the name or
                    // code too: "dh " no longer matches "DH7".
                    String search = filterText.toString().toLowerCase();
                    for (EquipmentList equipment : list) {
                        String name = getName(equipment);
                        // Example: "dh" matches "DH-200 Dehumidifier" and code "DH7".
                        if ((name != null && name.toLowerCase().contains(search))
                                || (equipment.getEqCode() != null && equipment.getEqCode().toLowerCase().contains(search))) {
                            tempResult.add(equipment);
                        }
                    }
                }
                results.values = tempResult;
                results.count = tempResult.size();
                return results;
            }

            /**
             * A picked row puts its name into the field, the text the caller sets too.
             */
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                String name = getName((EquipmentList) resultValue);
                // A null name becomes an empty string, so the field is cleared rather than given a
                // null.
                return name == null ? "" : name;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence arg0, FilterResults filterResult) {
                // Filter delivers each run's result here on the UI thread; this is the only place
                // the shown rows change.
                suggestions = (List<EquipmentList>) filterResult.values;
                if (filterResult.count > 0) {
                    notifyDataSetChanged();
                } else {
                    // Zero matches reports the data set as invalidated rather than changed; the
                    // empty suggestions list then gives the drop-down no rows.
                    notifyDataSetInvalidated();
                }
            }
        };
    }

}
