/*
 * Offers plain strings in an auto-complete drop-down. The Filter from getFilter keeps each source
 * entry that contains the typed text, ignoring case. publishResults replaces suggestions, the list
 * read by getCount, getItem and getView. The source list passed to the constructor is only read.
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

import java.util.ArrayList;
import java.util.List;

public class TaskSuggestionListArrayAdapter extends BaseAdapter implements Filterable{

	private Context mContext;
	private List<String> list;
	private List<String> suggestions = new ArrayList<String>();
	/**
	 * When true, a null constraint becomes "", which every string contains, so the whole source
	 * list is offered.
	 */
	private boolean isAlwaysShow = false;
	
	public TaskSuggestionListArrayAdapter(List<String> list, Context c) {
		this.list = list;
		this.mContext = c;
	}
	
	public void setAlwaysShow(boolean isAlwaysShow){
		this.isAlwaysShow = isAlwaysShow;
	}
	


	@Override
	public int getCount() {
		 return suggestions.size();
	}


	@Override
	public String getItem(int position) {
		return suggestions.get(position);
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
			view = inflater.inflate(
					R.layout.row_drop_out_for_auto_complete_single_item, parent,
					false);
		}

		CustomTextView tv_name = (CustomTextView) view
				.findViewById(R.id.tv_name);

		String taskItem = getItem(position);
		tv_name.setText(taskItem);
		
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter(){

			@Override
			protected FilterResults performFiltering(CharSequence filterText) {
				FilterResults results = new FilterResults();
				// Matches are collected into a new list here; publishResults hands it to getCount
				// and getItem on the UI thread.
				List<String> filtered = new ArrayList<String>();
				if(isAlwaysShow && filterText == null){
					filterText = "";
				}
				// A null constraint with isAlwaysShow off, or a null source list, gives an empty
				// result.
				if(filterText != null && list != null){
					for(int i = 0;i<list.size();i++){
						// Both sides are lower-cased first, so typed "Pa" matches "Paint wall" and
						// "Repair".
						if(list.get(i).toLowerCase().contains(filterText.toString().toLowerCase())){
							filtered.add(list.get(i));
						}
					}
				}
				results.values = filtered; 
				results.count = filtered.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence arg0, FilterResults filterResult) {
				// A null values field keeps the previous suggestions instead of clearing them.
				if (filterResult != null && filterResult.values != null) {
					suggestions = (List<String>) filterResult.values;
				}
				// Zero matches calls notifyDataSetInvalidated so the drop-down drops its rows.
				// Otherwise notifyDataSetChanged redraws them from the new list.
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
