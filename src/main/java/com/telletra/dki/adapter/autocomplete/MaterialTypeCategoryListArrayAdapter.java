/*
 * Feeds an auto-complete field material types, each with a name and a collection of category
 * names. performFiltering scans the full list, testing the name first and then each category.
 * publishResults replaces suggestions, which getCount, getItem and getView read; suggestions
 * starts empty, so nothing shows before the first run. getView builds a two-colour styled row,
 * while convertResultToString gives only the plain name, so the drop-down row and the field text
 * differ.
 */
package com.telletra.dki.adapter.autocomplete;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.core.content.ContextCompat;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.MaterialType;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down adapter for material types. A row shows the material name in red followed by its
 * categories in grey, as the material field shows a picked type; a type matches on its name or
 * on any of its category names. Rows come only from the last filter run.
 */
public class MaterialTypeCategoryListArrayAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<MaterialType> list;
    /**
     * Starts empty, and only publishResults ever replaces it.
     */
    private List<MaterialType> suggestions = new ArrayList<MaterialType>();
    /**
     * When true, a null filter text (the field emptied) becomes empty, which every type with a
     * name matches.
     */
    private boolean isAlwaysShow = false;

    public MaterialTypeCategoryListArrayAdapter(List<MaterialType> list, Context c) {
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
    public MaterialType getItem(int position) {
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

        // Example row: "Drywall" in red, then " Ceiling, Wall" in grey.
        MaterialType materialType = getItem(position);
        SpannableStringBuilder text = new SpannableStringBuilder();
        // A null name becomes empty so that append still gets text; the row then shows only the
        // categories.
        String name = materialType.getMaterialName() == null ? "" : materialType.getMaterialName();
        // EXCLUSIVE_EXCLUSIVE keeps the red span from spreading onto the grey text appended after
        // it.
        text.append(name, new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorRed)),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Null or empty categories add nothing, so no trailing space follows the name.
        if (materialType.getCategoriesStr() != null && !materialType.getCategoriesStr().isEmpty()) {
            // The leading space separates name and categories, and the categories are joined with
            // a comma and space: ["Ceiling", "Wall"] gives " Ceiling, Wall".
            text.append(" " + String.join(", ", materialType.getCategoriesStr()),
                    new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.grey)),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_name.setText(text);

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence filterText) {
                FilterResults results = new FilterResults();
                List<MaterialType> tempResult = new ArrayList<MaterialType>();
                // Without isAlwaysShow a null text leaves tempResult empty, so clearing the field
                // publishes no rows.
                if (isAlwaysShow && filterText == null) {
                    filterText = "";
                }
                if (filterText != null && list != null) {
                    // Lower-cased but not trimmed. An empty search matches any type whose name or
                    // some category is non-null, because every string contains "".
                    String search = filterText.toString().toLowerCase();
                    for (MaterialType materialType : list) {
                        boolean matches = materialType.getMaterialName() != null
                                && materialType.getMaterialName().toLowerCase().contains(search);
                        // Categories are checked only when the name missed, and the loop stops at
                        // the first matching category, so a type is added at most once. Example:
                        // "ceil" misses "Drywall" but hits its category "Ceiling".
                        if (!matches && materialType.getCategoriesStr() != null) {
                            for (String category : materialType.getCategoriesStr()) {
                                if (category != null && category.toLowerCase().contains(search)) {
                                    matches = true;
                                    break;
                                }
                            }
                        }
                        if (matches) {
                            tempResult.add(materialType);
                        }
                    }
                }
                results.values = tempResult;
                results.count = tempResult.size();
                return results;
            }

            /**
             * A picked row puts the material name into the field; the callers then style it and
             * add the categories.
             */
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                String name = ((MaterialType) resultValue).getMaterialName();
                return name == null ? "" : name;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence arg0, FilterResults filterResult) {
                // Filter delivers each run's result here on the UI thread; this is the only place
                // the shown rows change.
                suggestions = (List<MaterialType>) filterResult.values;
                if (filterResult.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

}
