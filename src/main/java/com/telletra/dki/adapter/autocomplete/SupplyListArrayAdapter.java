/*
 * Feeds an auto-complete field supply items, matched on name or code. suggestions starts empty, so
 * no rows show until a filter run. Each run scans the full list on Filter's worker thread, and
 * publishResults replaces suggestions, which getCount, getItem and getView read. Only the name is
 * shown in a row and put into the field when a row is picked, so a supply found by its code
 * appears under its name.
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
import com.telletra.dki.model.supplies.SupplyList;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down adapter for supplies, matched case-insensitively on the supply name or code. Rows
 * come only from the last filter run.
 */
public class SupplyListArrayAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<SupplyList> list;
    /**
     * Starts empty, and only publishResults ever replaces it.
     */
    private List<SupplyList> suggestions = new ArrayList<SupplyList>();
    /**
     * When true, a null filter text (the field emptied) becomes empty, which every supply with a
     * name matches.
     */
    private boolean isAlwaysShow = false;

    public SupplyListArrayAdapter(List<SupplyList> list, Context c) {
        this.list = list;
        this.mContext = c;
    }

    /**
     * Read at the start of each filter run, so a change applies from the next run.
     */
    public void setAlwaysShow(boolean isAlwaysShow) {
        this.isAlwaysShow = isAlwaysShow;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public SupplyList getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, which change whenever a filter run changes the rows.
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
        tv_name.setText(getItem(position).getSuName());

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence filterText) {
                FilterResults results = new FilterResults();
                List<SupplyList> tempResult = new ArrayList<SupplyList>();
                // Without isAlwaysShow a null text leaves tempResult empty, so clearing the field
                // publishes no rows. With it set, every supply with a non-null name or code is
                // kept.
                if (isAlwaysShow && filterText == null) {
                    filterText = "";
                }
                if (filterText != null && list != null) {
                    // Not trimmed: "tar " matches neither "Tarp 10x12" nor the code "TAR-01".
                    String search = filterText.toString().toLowerCase();
                    for (SupplyList supply : list) {
                        // Example: "tar" matches "Tarp 10x12" and the code "TAR-01".
                        if ((supply.getSuName() != null && supply.getSuName().toLowerCase().contains(search))
                                || (supply.getSuCode() != null && supply.getSuCode().toLowerCase().contains(search))) {
                            tempResult.add(supply);
                        }
                    }
                }
                results.values = tempResult;
                results.count = tempResult.size();
                return results;
            }

            /**
             * A picked row puts the supply name into the field, the text the callers set too.
             */
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                String name = ((SupplyList) resultValue).getSuName();
                // A null name becomes an empty string, so the field is cleared rather than given a
                // null.
                return name == null ? "" : name;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence arg0, FilterResults filterResult) {
                // Filter delivers each run's result here on the UI thread; this is the only place
                // the shown rows change.
                suggestions = (List<SupplyList>) filterResult.values;
                if (filterResult.count > 0) {
                    notifyDataSetChanged();
                } else {
                    // Zero matches reports the data set as invalidated rather than changed; the
                    // empty suggestions list leaves the drop-down with no rows.
                    notifyDataSetInvalidated();
                }
            }
        };
    }

}
