/*
 * Feeds staff full names into an auto-complete drop-down. The Filter from getFilter keeps each
 * staff item whose full name contains the typed text, with both lower-cased and trimmed.
 * publishResults stores the matches in suggestion, which getCount, getItem and getView read.
 * staffList itself is only read.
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
import com.telletra.dki.model.jobcreate.CommonInternalStaffItem;

import java.util.ArrayList;
import java.util.List;

public class TechniciansListArrayAdapter extends BaseAdapter implements Filterable{

	private Context mContext;
	private List<CommonInternalStaffItem> staffList;
	/**
	 * Starts empty, so nothing is listed until the first filter pass publishes.
	 */
	private List<CommonInternalStaffItem> suggestion = new ArrayList<CommonInternalStaffItem>();
	
	public TechniciansListArrayAdapter(Context c, List<CommonInternalStaffItem> staffList) {
		this.mContext = c;
		this.staffList = staffList;
	}
	


	@Override
	public int getCount() {
		return suggestion.size();
	}


	@Override
	public CommonInternalStaffItem getItem(int position) {
		return suggestion.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The row layout differs from the drop-out layout, but it must still contain a tv_name
			// view.
			view = inflater.inflate(
					R.layout.row_auto_single_line, parent,
					false);
		}

		CustomTextView tv_name = (CustomTextView) view
				.findViewById(R.id.tv_name);

		
		CommonInternalStaffItem technicians = getItem(position);
		
		tv_name.setText(technicians.getFullName());
		
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter(){

			@Override
			protected FilterResults performFiltering(CharSequence filterText) {
				FilterResults results = new FilterResults();
				// Matches go into a new list, which publishResults hands to getCount and getItem
				// on the UI thread.
				List<CommonInternalStaffItem> filtered = new ArrayList<CommonInternalStaffItem>();
				// There is no always-show switch here: a null constraint, or a null staffList,
				// always gives an empty result.
				if(filterText != null && staffList != null){
					for(int i = 0;i<staffList.size();i++){
						// Trimming both sides means typed "  ann " matches "Ann Lee". Input made
						// only of spaces trims to "", which matches every name.
						if(staffList.get(i).getFullName().toLowerCase().trim().contains(filterText.toString().toLowerCase().trim())){
							filtered.add(staffList.get(i));
						}
					}
				}
				results.values = filtered;
				results.count = filtered.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence arg0, FilterResults filterResult) {
				// Null values leave the old suggestion list in place. The count check below still
				// decides how listeners are notified.
				if (filterResult != null && filterResult.values != null) {
					suggestion = (List<CommonInternalStaffItem>) filterResult.values;
				}
				// Zero matches invalidates the data so the drop-down closes its rows. Any match
				// just redraws them.
				if (filterResult != null && filterResult.count > 0) { 
					notifyDataSetChanged(); 
				} 
				else { 
					notifyDataSetInvalidated(); 
				} 
			}
		};
	}

}
