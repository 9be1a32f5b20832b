/*
 * Shows vendor names in an auto-complete drop-down. The Filter from getFilter keeps vendors whose
 * name contains the typed text ignoring case, or whose positive ID, written in decimal, equals the
 * typed text. publishResults stores the matches in suggestions, which getCount, getItem and
 * getView read. The constructor's list is only read.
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
import com.telletra.dki.model.FetchMyVendorListResponse;

import java.util.ArrayList;
import java.util.List;

public class VendorListArrayAdapter extends BaseAdapter implements Filterable{

	private Context mContext;
	private List<FetchMyVendorListResponse> list;
	private List<FetchMyVendorListResponse> suggestions = new ArrayList<FetchMyVendorListResponse>();
	/**
	 * When true, a null constraint becomes "". Every vendor with a non-null name then matches,
	 * while the ID test alone cannot match "", since a positive ID always has digits.
	 */
	private boolean isAlwaysShow = false;
	
	public VendorListArrayAdapter(List<FetchMyVendorListResponse > list, Context c) {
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
	public FetchMyVendorListResponse getItem(int position) {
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

		FetchMyVendorListResponse vendor = getItem(position);
		tv_name.setText(vendor.getVendorName());
		
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter(){

			@Override
			protected FilterResults performFiltering(CharSequence filterText) {
				FilterResults results = new FilterResults();
				List<FetchMyVendorListResponse> tempResult = new ArrayList<FetchMyVendorListResponse>();
				if(isAlwaysShow && filterText == null){
					filterText = "";
				}
				// A null constraint with isAlwaysShow off, or a null list, yields no matches.
				if(filterText != null && list != null){
					for(int i = 0;i<list.size();i++){
						// The ID test needs the whole text to match. Typed "12" matches vendor ID
						// 12 and any name containing "12", but not vendor ID 123 through its ID.
						if((list.get(i).getVendorName() != null &&  list.get(i).getVendorName().toLowerCase().contains(filterText.toString().toLowerCase()))
							|| (list.get(i).getVendorID() > 0 && String.valueOf(list.get(i).getVendorID()).equals(filterText.toString().toLowerCase()))){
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
				suggestions =  (List<FetchMyVendorListResponse>) filterResult.values; 
				// Zero matches calls notifyDataSetInvalidated, which empties the drop-down.
				// Otherwise notifyDataSetChanged redraws it.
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
