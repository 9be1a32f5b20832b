/*
 * Drives a RecyclerView of filter rows from a list of FilterDataModel objects, each drawn as a
 * header, a checkbox, or a checkbox with a start and end date range. Header rows marked
 * collapsable toggle the collapse state of every non-header row sharing their parent type and then
 * rebind the whole list. Checking or unchecking a row updates its model and reports it through
 * ItemClickListener. Choosing a date in a row's CustomDateTimePicker stores both date strings in
 * the model and reports the row again while it is selected. The picker tapped last, and which of
 * its two fields it targets, are held in the createdDate and flag fields, set just before the
 * dialog opens.
 */
package com.telletra.dki.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomCheckBox;
import com.telletra.dki.components.CustomDateTimePicker;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.FilterDataModel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FilterProjectScreenAdapter extends RecyclerView.Adapter<FilterProjectScreenAdapter.ViewHolder> {
    /**
     * The picker of the date row whose date field was tapped last. Each date row's holder keeps
     * its own picker, so its onSet writes into that row's holder.
     */
    private CustomDateTimePicker createdDate;
    /**
     * True when the start-date field opened the picker, false for the end-date field;
     * dateSelection sets it and onSet reads it.
     */
    private boolean flag = false;
    private Context mContext;
    private List<FilterDataModel> filterList;
    private ItemClickListener itemClickListener;

    public FilterProjectScreenAdapter(Context context, List<FilterDataModel> filterList, ItemClickListener itemClickListener) {
        mContext = context;
        this.filterList = filterList;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public FilterProjectScreenAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.row_filter_project_screen, viewGroup, false);
        return new FilterProjectScreenAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FilterProjectScreenAdapter.ViewHolder holder, int position) {
        if (filterList != null) {
            FilterDataModel data = filterList.get(position);
            // Listeners are cleared first because holders are recycled: a holder reused for a
            // non-collapsable header would otherwise keep the click handler of the row it showed
            // before.
            holder.iv_arrow_expand.setOnClickListener(null);
            holder.itemView.setOnClickListener(null);
            if (data.isHeader()) {
                if (data.isCollapsable()) {
                    holder.iv_arrow_expand.setVisibility(View.VISIBLE);
                    // Plus icon while the group is collapsed, minus while it is open.
                    if (data.isCollapseState()) {
                        holder.iv_arrow_expand.setImageResource(R.drawable.ic_manual_entry_plus);
                    } else {
                        holder.iv_arrow_expand.setImageResource(R.drawable.ic_manual_entry_minus);
                    }

                    holder.iv_arrow_expand.setOnClickListener(v -> collapsableClick(data));
                    holder.itemView.setOnClickListener(v -> collapsableClick(data));
                }else {
                    holder.iv_arrow_expand.setVisibility(View.GONE);
                }

                // Header rows show only the header strip; the checkbox and the date range are
                // hidden.
                holder.ll_header.setVisibility(View.VISIBLE);
                holder.tv_header.setText(data.getTittle());
                holder.ch_type.setVisibility(View.GONE);
                holder.cl_date_range.setVisibility(View.GONE);
            } else {
                if (data.getFilterType() == Constants.FILTER_TYPE_DATE) {
                    holder.ll_header.setVisibility(View.GONE);
                    holder.ch_type.setVisibility(View.VISIBLE);
                    holder.ch_type.setText(data.getTittle());
                    holder.ch_type.setChecked(data.isSelected());
                    holder.cl_date_range.setVisibility(View.VISIBLE);

                    // White marks the range of a selected row and grey an unselected one; the date
                    // fields open the picker only while the row is selected.
                    if (data.isSelected()) {
                        holder.cl_date_range.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        holder.cl_date_range.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
                    }
                } else {
                    holder.ll_header.setVisibility(View.GONE);
                    holder.ch_type.setVisibility(View.VISIBLE);
                    holder.ch_type.setText(data.getTittle());
                    holder.ch_type.setChecked(data.isSelected());
                    holder.cl_date_range.setVisibility(View.GONE);

                    // Plain rows under a collapsed header are hidden by hiding their checkbox,
                    // which overrides the VISIBLE set just above.
                    if (data.isCollapseState()) {
                        holder.ch_type.setVisibility(View.GONE);
                    } else {
                        holder.ch_type.setVisibility(View.VISIBLE);
                    }
                }

            }

            if (data.getFilterType() == Constants.FILTER_TYPE_DATE){
                // Points createdDate at this row's own picker before opening it, so onSet and the
                // format calls in dateSelection act on the row that was tapped.
                holder.tv_start_date.setOnClickListener(v -> {
                    if (data.isSelected()) {
                        createdDate = holder.picker;
                        dateSelection(true);
                    }

                });

                holder.tv_expected_duration.setOnClickListener(v -> {
                    if (data.isSelected()) {
                        createdDate = holder.picker;
                        dateSelection(false);
                    }
                });

                // Missing or empty dates fall back to the current time in the display format, so
                // both fields always hold a date string.
                if (filterList.get(holder.getBindingAdapterPosition()).getStartDate() != null &&
                        !filterList.get(holder.getBindingAdapterPosition()).getStartDate().isEmpty()) {
                    holder.tv_start_date.setText(filterList.get(holder.getBindingAdapterPosition()).getStartDate());
                }else {
                    holder.tv_start_date.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMMSS_ENGLISH));
                }

                if (filterList.get(holder.getBindingAdapterPosition()).getEndDate() != null &&
                        !filterList.get(holder.getBindingAdapterPosition()).getEndDate().isEmpty()) {
                    holder.tv_expected_duration.setText(filterList.get(holder.getBindingAdapterPosition()).getEndDate());
                }else {
                    holder.tv_expected_duration.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMMSS_ENGLISH));
                }

                // A new picker is created on every bind of a date row; its listener captures this
                // holder, so the chosen date lands in the fields of the row it was created for.
                holder.picker = new CustomDateTimePicker(mContext,
                        new CustomDateTimePicker.ICustomDateTimeListener() {

                            @Override
                            public void onSet(Dialog dialog, Calendar calendarSelected,
                                              Date dateSelected, int year, String monthFullName,
                                              String monthShortName, int monthNumber, int date,
                                              String weekDayFullName, String weekDayShortName,
                                              int hour24, int hour12, int min, int sec,
                                              String AM_PM) {
                                createdDate.set24HourFormat(false);
                                createdDate.setTimeIn24HourFormat(hour24, min);
                                String selectedDate = HelperMethods.dateFormatted(dateSelected, Constants.DATEFORMAT.DDMMMYYYYSHHMMSS_ENGLISH);

                                // flag, set by dateSelection, chooses whether the start or the end
                                // field receives the date.
                                if (flag) {
                                    holder.tv_start_date.setText(selectedDate);
                                } else {
                                    holder.tv_expected_duration.setText(selectedDate);
                                }

                                // When HelperMethods.totalWorkDuration returns "N/A" for the start
                                // and end strings, the end field is overwritten with the start
                                // value before saving.
                                if(HelperMethods.totalWorkDuration(holder.tv_start_date.getText().toString(),
                                        holder.tv_expected_duration.getText().toString(), false).equals("N/A"))
                                    holder.tv_expected_duration.setText(holder.tv_start_date.getText());

                                // Both fields are written back to the model at the holder's
                                // current adapter position, so the dates survive rebinds, where
                                // they are read back above.
                                filterList.get(holder.getBindingAdapterPosition()).setStartDate(holder.tv_start_date.getText().toString());
                                filterList.get(holder.getBindingAdapterPosition()).setEndDate(holder.tv_expected_duration.getText().toString());

                                // Only a selected row reports its new range, with isRemove false.
                                if (filterList.get(holder.getBindingAdapterPosition()).isSelected()) {
                                    itemClickListener.actionRequest(holder.getBindingAdapterPosition(), filterList.get(holder.getBindingAdapterPosition()), false);
                                }

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

             // Checking marks the model selected before notifying with isRemove false; unchecking
             // notifies with isRemove true before clearing the flag, so the listener still sees
             // the row as selected.
             holder.ch_type.setOnClickListener(v -> {
                     if (((CheckBox) v).isChecked()) {
                         filterList.get(position).setSelected(true);
                         itemClickListener.actionRequest(position, filterList.get(position), false);
                         if (filterList.get(holder.getBindingAdapterPosition()).getFilterType()  == Constants.FILTER_TYPE_DATE) {
                             holder.cl_date_range.setBackgroundColor(mContext.getResources().getColor(R.color.white));

                         }
                     } else {
                         itemClickListener.actionRequest(position, filterList.get(position), true);
                         filterList.get(position).setSelected(false);
                         if (filterList.get(holder.getBindingAdapterPosition()).getFilterType() == Constants.FILTER_TYPE_DATE) {
                             holder.cl_date_range.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
                         }
                     }

            });
        }
    }

    /**
     * Flips the header's collapse state and copies the new state to every non-header row with the
     * same parent type. For example, clicking a collapsed header (plus icon) sets it to false, its
     * plain rows get collapseState false, and after the rebind they show their checkboxes under a
     * minus icon.
     */
    private void collapsableClick(FilterDataModel data) {
        if (data.isCollapseState()) {
            data.setCollapseState(false);
            for ( FilterDataModel temp : filterList) {
                if (temp.getParentType() == data.getParentType() && !temp.isHeader()) {
                    temp.setCollapseState(false);
                }
                notifyDataSetChanged();
            }
        } else {
            data.setCollapseState(true);
            for ( FilterDataModel temp : filterList) {
                if (temp.getParentType() == data.getParentType() && !temp.isHeader()) {
                    temp.setCollapseState(true);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Needs createdDate already set to a row's picker. It records which field is being edited in
     * flag, switches the picker to 12-hour mode and shows the dialog, whose onSet does the rest.
     */
    public void dateSelection(boolean isStartDate) {
        flag = isStartDate;
        createdDate.set24HourFormat(false);
        if (!isStartDate) {
            createdDate.setDateDisable(true, 0, 0, 0, 0L);
        } else {
            createdDate.setDateDisable(true, 0, 0, 0, 0L);
        }
        createdDate.showDialog();
    }


    @Override
    public int getItemCount() {
        return filterList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private CustomCheckBox ch_type;
        private LinearLayout ll_header;
        private CustomTextView tv_header;
        private ImageView iv_arrow_expand;
        private ConstraintLayout cl_date_range;
        private CustomTextView tv_start_date;
        private CustomTextView tv_expected_duration;
        /**
         * Assigned in onBindViewHolder for date rows only; other rows leave it null.
         */
        private CustomDateTimePicker picker;

        public ViewHolder(View view) {
            super(view);
            ch_type = (CustomCheckBox) view.findViewById(R.id.ch_type);
            ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
            tv_header = (CustomTextView) view.findViewById(R.id.tv_header);
            iv_arrow_expand = (ImageView) view.findViewById(R.id.iv_arrow_expand);
            cl_date_range = (ConstraintLayout) view.findViewById(R.id.cl_date_range);
            tv_start_date = (CustomTextView) view.findViewById(R.id.tv_start_date);
            tv_expected_duration = (CustomTextView) view.findViewById(R.id.tv_expected_duration);

        }
    }

    public interface ItemClickListener {
        /**
         * isRemove is true when the row was unchecked, and false when it was checked or its dates
         * changed while selected.
         */
        void actionRequest(int pos, FilterDataModel Obj, boolean isRemove);
    }
}
