/*
 * Feeds an auto-complete field a list of employees. The constructor fills suggestions with the
 * whole list. The Filter from getFilter recomputes matches from list for each typed text, and
 * publishResults swaps in a new suggestions list, which getCount, getItem and getView then read.
 * The adapter never edits list itself, so every run filters the full set afresh.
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
import com.telletra.dki.model.fetch_user.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down adapter over employees, shown and matched as "first last". It starts with every
 * employee, and an empty or null filter text shows them all again, so tapping the empty field
 * lists the whole staff.
 */
public class EmployeeListArrayAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<UserModel> list;
    /**
     * The rows currently shown; publishResults replaces this list whole rather than editing it in
     * place.
     */
    private List<UserModel> suggestions = new ArrayList<UserModel>();

    public EmployeeListArrayAdapter(List<UserModel> list, Context c) {
        this.list = list;
        this.mContext = c;
        // With a null list the adapter starts empty and stays empty, because performFiltering also
        // skips a null list.
        if (list != null) {
            suggestions.addAll(list);
        }
    }

    private String getFullName(UserModel userModel) {
        return userModel.getFirstName() + " " + userModel.getLastName();
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public UserModel getItem(int position) {
        // position indexes suggestions, the filtered rows, not list.
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the current suggestions, so the same employee gets a different id
        // after a new filter run.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_auto_single_line, parent, false);
        }

        CustomTextView tv_name = (CustomTextView) view.findViewById(R.id.tv_name);
        tv_name.setText(getFullName(getItem(position)));

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence filterText) {
                FilterResults results = new FilterResults();
                List<UserModel> tempResult = new ArrayList<UserModel>();
                // The text is lower-cased and trimmed, so "  John " searches for "john". Null
                // becomes empty, and because every string contains "", an empty search keeps every
                // employee.
                String search = filterText == null ? "" : filterText.toString().toLowerCase().trim();
                if (list != null) {
                    for (UserModel userModel : list) {
                        // Example: "john s" matches "John Smith"; "smith" matches it too.
                        if (getFullName(userModel).toLowerCase().contains(search)) {
                            tempResult.add(userModel);
                        }
                    }
                }
                results.values = tempResult;
                results.count = tempResult.size();
                return results;
            }

            /**
             * A picked row puts "first last" into the field, the text the callers set too.
             */
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return getFullName((UserModel) resultValue);
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence arg0, FilterResults filterResult) {
                // Filter calls this on the UI thread with the worker thread's result, so the rows
                // the list reads change only here.
                suggestions = (List<UserModel>) filterResult.values;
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
