/*
 * Supplies the rows of an auto-complete drop-down over task codes, each row showing the task code
 * followed by its category code. The constructor's list is only read. The Filter from getFilter
 * builds a new match list, and publishResults swaps it into suggestions, which is what getCount,
 * getItem and getView read. A task matches when the typed text appears, ignoring case, in its task
 * code or in the code of its category, found in taskCategoryList by ID.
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
import com.telletra.dki.model.TaskCategory;
import com.telletra.dki.model.TaskCode;

import java.util.ArrayList;
import java.util.List;

public class TaskCodeListArrayAdapter extends BaseAdapter implements Filterable{

	private Context mContext;
	private List<TaskCode> list;
	private List<TaskCode> suggestions = new ArrayList<TaskCode>();
	private List<TaskCategory> taskCategoryList;
	/**
	 * When true, a null constraint becomes "", which every string contains. Every task with a
	 * non-null code, or with a positive category ID, then matches.
	 */
	private boolean isAlwaysShow = false;
	
	public TaskCodeListArrayAdapter(List<TaskCode > list, List<TaskCategory> taskCategoryList, Context c) {
		this.list = list;
		this.taskCategoryList = taskCategoryList;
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
	public TaskCode getItem(int position) {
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

		String categoryCode = "";
		TaskCode taskCode = getItem(position);
		// Linear scan where the first category with an equal ID wins. With no match or a null
		// category list, the row shows the task code and a trailing space.
		if(taskCategoryList != null){
			for (TaskCategory taskCategory : taskCategoryList) {
				if(taskCode.getTaskCategoryID() == taskCategory.getTaskCategoryID()){
					categoryCode = taskCategory.getCategoryCode();
					break;
				}
			}
		}
		tv_name.setText(taskCode.getTaskCode() + " "+categoryCode );
		
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter(){

			@Override
			protected FilterResults performFiltering(CharSequence filterText) {
				FilterResults results = new FilterResults();
				List<TaskCode> tempResult = new ArrayList<TaskCode>();
				if(isAlwaysShow && filterText == null){
					filterText = "";
				}
				// A null constraint with isAlwaysShow off, or a null source list, yields an empty
				// result.
				if(filterText != null && list != null){
					for(int i = 0;i<list.size();i++){
						// Example: typed "el" matches task "WELD-1" through its code, and a task
						// in category "ELEC" through the category test. A category ID of zero or
						// below skips the lookup.
						if((list.get(i).getTaskCode() != null &&  list.get(i).getTaskCode().toLowerCase().contains(filterText.toString().toLowerCase()))
								||  (list.get(i).getTaskCategoryID() > 0 &&  getTakCategoryCode(list.get(i).getTaskCategoryID()).toLowerCase().contains(filterText.toString().toLowerCase()))){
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
				suggestions =  (List<TaskCode>) filterResult.values; 
				// Zero matches calls notifyDataSetInvalidated, so the drop-down treats its data as
				// gone rather than changed.
				if (filterResult != null && filterResult.count > 0) { 
					notifyDataSetChanged(); 
				} 
				else { 
					notifyDataSetInvalidated(); 
				} 
			}
		};
	}
	
	/**
	 * Returns the code of the first category with this ID, or "" when the list is null or holds no
	 * such ID.
	 */
	private String getTakCategoryCode(int taskCatgId){
		String taskCategoryCode = "";
		if(taskCategoryList != null){
			for(TaskCategory obj : taskCategoryList){
				if(taskCatgId == obj.getTaskCategoryID()){
					taskCategoryCode = obj.getCategoryCode();
					break;
				}
			}
		}
		return taskCategoryCode;
	}

}
