/*
 * Shows the suggestion names of WOSuggestion items in an auto-complete drop-down. The Filter from
 * getFilter keeps items whose name contains the typed text, ignoring case. publishResults swaps
 * the matches into suggestions, the list read by getCount, getItem and getView, while the
 * constructor's list is only read. setAlwaysShow makes a null constraint act as "".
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
import com.telletra.dki.model.WOSuggestion;

import java.util.ArrayList;
import java.util.List;

public class WOSuggestionListArrayAdapter extends BaseAdapter implements Filterable{

	private Context mContext;
	private List<WOSuggestion> list;
	private List<WOSuggestion> suggestions = new ArrayList<WOSuggestion>();
	/**
	 * When true, a null constraint becomes "", so every item with a non-null suggestion name is
	 * offered.
	 */
	private boolean isAlwaysShow = false;
	
	public WOSuggestionListArrayAdapter(List<WOSuggestion > list, Context c) {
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
	public WOSuggestion getItem(int position) {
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

		WOSuggestion taskCode = getItem(position);
		// Each row shows only the item's suggestion name.
		tv_name.setText(taskCode.getSuggestionName());
		
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter(){

			@Override
			protected FilterResults performFiltering(CharSequence filterText) {
				FilterResults results = new FilterResults();
				List<WOSuggestion> tempResult = new ArrayList<WOSuggestion>();
				if(isAlwaysShow && filterText == null){
					filterText = "";
				}
				// A null constraint with isAlwaysShow off, or a null source list, gives an empty
				// result.
				if(filterText != null && list != null){
					for(int i = 0;i<list.size();i++){
						// Items with a null name are skipped. Otherwise typed "fan" matches
						// "Ceiling Fan" because both sides are lower-cased.
						if(list.get(i).getSuggestionName() != null &&  list.get(i).getSuggestionName().toLowerCase().contains(filterText.toString().toLowerCase())){
							tempResult.add(list.get(i));
						}
					}
				}
				results.values = tempResult; 
				results.count = tempResult.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence arg0, FilterResults filterResult) {
				suggestions =  (List<WOSuggestion>) filterResult.values; 
				// Zero matches invalidates the adapter's data so the drop-down drops its rows. Any
				// match triggers a redraw from the new list.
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
