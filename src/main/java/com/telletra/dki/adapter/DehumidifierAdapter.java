/*
 * Shows dehumidifier readings as collapsible groups in a RecyclerView, each group a section row
 * followed by reading rows. dehuReadingsOriginal keeps every row, and setVisibility rebuilds the
 * visible list dehuReadings from it, notifies the view and scrolls to the chosen row. Tapping a
 * section header calls setVisibility to open that group and collapse the rest, or to collapse
 * everything; opening also replays the unit buttons held in static fields of DehumidifierFragmnet.
 * Reading rows show humidity, temperature, grains per pound and grain depression, converting
 * temperatures to Celsius when the reading asks for it, and hand their reading to the
 * ItemClickListener when tapped.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.fragment.TabLayout.DehumidifierFragmnet;
import com.telletra.dki.model.reading.DehuReadingCombined;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DehumidifierAdapter extends RecyclerView.Adapter<DehumidifierAdapter.ViewHolder> {
    private static final String TAG = "DehumidifierAdapter";
    /**
     * Section rows use the header layout, all other rows the reading layout; getItemViewType picks
     * between them from isSection.
     */
    private static final int VIEW_TYPE_SECTION = 1;
    private static final int VIEW_TYPE_LIST = 2;
    /**
     * Rows now on screen; this is the same list object the constructor received, so
     * setVisibility's clear and refill change the caller's list too.
     */
    private List<DehuReadingCombined> dehuReadings = new ArrayList<>();
    /**
     * Full set of rows in original order, copied once at construction; every rebuild filters this
     * list.
     */
    private List<DehuReadingCombined> dehuReadingsOriginal = new ArrayList<>();
    public ItemClickListener itemClickListener;
    private Context mContext;
    /**
     * Pattern "0.0" always prints one decimal place, so 37.777 is shown as 37.8 and 20 as 20.0.
     */
    DecimalFormat threePlaces = new DecimalFormat("0.0");
    private RecyclerView rv_claim;
    /**
     * Row the list scrolls to after each rebuild, set inside setVisibility.
     */
    private int scrollToPosition = 0;

    public DehumidifierAdapter(Context mContext, List<DehuReadingCombined> dehuReadings, ItemClickListener itemClickListener, RecyclerView rv_claim) {
        this.mContext = mContext;
        this.dehuReadings = dehuReadings;
        this.itemClickListener = itemClickListener;
        this.rv_claim = rv_claim;
        // The copy has to happen before setVisibility below, which clears dehuReadings; taken
        // afterwards it would hold only the collapsed rows.
        dehuReadingsOriginal.clear();
        dehuReadingsOriginal.addAll(dehuReadings);

        // Starts with every group collapsed to its section row and first reading.
        setVisibility(false, -1);
    }

    /**
     * With expand false, groupID is ignored, every group collapses and the scroll target is row 0.
     * With expand true, every row of groupID is shown and all other groups collapse. The scroll
     * target is then the expanded section's index in the visible list: two collapsed groups of
     * section plus first reading before it put it at row 4.
     */
    public void setVisibility(boolean expand, int groupID) {
        // Clearing then refilling in original order keeps groups in the same sequence after every
        // toggle.
        dehuReadings.clear();

        for (int j = 0; j < dehuReadingsOriginal.size(); j++) {
            if (!expand) {
                if (dehuReadingsOriginal.get(j).isSection() || dehuReadingsOriginal.get(j).isFirstElement()) {
                    dehuReadingsOriginal.get(j).setExpanded(false);
                    dehuReadings.add(dehuReadingsOriginal.get(j));
                }
                // Collapsing resets the target on every pass, so a collapse always scrolls to the
                // top.
                scrollToPosition = 0;
            } else {
                // Every row of the chosen group is kept, readings beyond the first included.
                if (groupID == dehuReadingsOriginal.get(j).getGroupID()) {
                    if (dehuReadingsOriginal.get(j).isSection()) {
                        dehuReadingsOriginal.get(j).setExpanded(true);
                        // Taken before the section is added, so the size equals the section's
                        // index; if the group has no section row the previous target is kept.
                        scrollToPosition = dehuReadings.size();
                    }
                    dehuReadings.add(dehuReadingsOriginal.get(j));
                } else {
                    if (dehuReadingsOriginal.get(j).isSection() || dehuReadingsOriginal.get(j).isFirstElement()) {
                        dehuReadingsOriginal.get(j).setExpanded(false);
                        dehuReadings.add(dehuReadingsOriginal.get(j));
                    }
                }
            }
        }
        // Rebinds every row, so the plus or minus icons set in the click handler are redrawn from
        // each row's expanded flag.
        notifyDataSetChanged();

        rv_claim.scrollToPosition(scrollToPosition);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only returns the two types handled below, so one branch always sets
        // view.
        View view = null;
        switch (viewType) {
            case VIEW_TYPE_SECTION:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reading_dehu_section, parent, false);
                break;

            case VIEW_TYPE_LIST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reading_dehu, parent, false);
                break;

        }
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (dehuReadings != null) {
            DehuReadingCombined dehuLog = dehuReadings.get(position);
            int viewType = holder.getItemViewType();
            switch (viewType) {
                case VIEW_TYPE_SECTION:

                    holder.tv_title.setText(dehuLog.getSectionTitle());
                    // The row's position is stored as text in the tag so the click handler can
                    // find which entry in dehuReadings was tapped.
                    holder.ll_title.setTag("" + position);
                    if (dehuLog.isExpanded()) {
                        holder.iv_title.setImageResource(R.drawable.ic_manual_entry_minus);
                    } else {
                        holder.iv_title.setImageResource(R.drawable.ic_manual_entry_plus);
                    }
                    holder.ll_title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads back the position saved in the tag at bind time and uses it as
                            // an index into the current dehuReadings.
                            int pos = Integer.parseInt(v.getTag().toString());
                            if (dehuReadings.get(pos).isExpanded()) {//Expanded state handle
                                dehuReadings.get(pos).setExpanded(false);
                                holder.iv_title.setImageResource(R.drawable.ic_manual_entry_plus);
                                // Collapsing one group collapses all of them, since expand=false
                                // ignores groupID.
                                setVisibility(false, dehuReadings.get(pos).getGroupID());
                            } else {//Collapse state handle
                                dehuReadings.get(pos).setExpanded(true);
                                holder.iv_title.setImageResource(R.drawable.ic_manual_entry_minus);
                                setVisibility(true, dehuReadings.get(pos).getGroupID());
                                // Whichever unit button was checked is set checked last, with the
                                // other set in between, so the current unit choice is applied
                                // again to the newly rebuilt list.
                                if (DehumidifierFragmnet.celsiusBtnMainDehu.isChecked()) {
                                    DehumidifierFragmnet.fahrenheitBtnMainDehu.setChecked(true);
                                    DehumidifierFragmnet.celsiusBtnMainDehu.setChecked(true);
                                } else {
                                    DehumidifierFragmnet.celsiusBtnMainDehu.setChecked(true);
                                    DehumidifierFragmnet.fahrenheitBtnMainDehu.setChecked(true);
                                }
                            }
                        }
                    });
                    break;

                case VIEW_TYPE_LIST:

                    // The timestamp is formatted with the DDMMYYT pattern from Constants through
                    // HelperMethods.strToDate.
                    holder.tv_date.setText(HelperMethods.strToDate(dehuLog.getTimeStamp(), Constants.DATEFORMAT.DDMMYYT));
                    holder.tv_rh_in.setText(mContext.getString(R.string.str_rh_in) + " " + dehuLog.getRHIn());
                    holder.tv_rh_out.setText(mContext.getString(R.string.str_rh_out) + " " + dehuLog.getRHOut());
                    if (dehuLog.isFerToCel()) {
                        // Converts Fahrenheit to Celsius as (F - 32) * 5 / 9, so 212 shows as
                        // 100.0; without the flag the stored value is shown as is.
                        holder.tv_temp_in.setText(mContext.getString(R.string.str_temp_in) + " " + threePlaces.format((dehuLog.getTempIn() - 32) * 5 / 9));
                    } else {
                        holder.tv_temp_in.setText(mContext.getString(R.string.str_temp_in) + " " + threePlaces.format(dehuLog.getTempIn()));
                    }

                    if (dehuLog.isFerToCel()) {
                        holder.tv_temp_out.setText(mContext.getString(R.string.str_temp_out) + " " + threePlaces.format((dehuLog.getTempOut() - 32) * 5 / 9));
                    } else {
                        holder.tv_temp_out.setText(mContext.getString(R.string.str_temp_out) + " " + threePlaces.format(dehuLog.getTempOut()));
                    }
                    holder.tv_gpp_in.setText(mContext.getString(R.string.str_gpp_in) + " " + dehuLog.getGppIn());
                    holder.tv_gpp_out.setText(mContext.getString(R.string.str_gpp_out) + " " + dehuLog.getGppOut());
                    holder.tv_grain_depression.setText(mContext.getString(R.string.str_grainDepression) + " " + dehuLog.getGrainDepression());

                    // The reading is looked up in dehuReadings when tapped, using the position
                    // captured at bind time.
                    holder.cl_item.setOnClickListener(v -> itemClickListener.actionRequest(dehuReadings.get(position)));
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // isSection alone picks the layout, so every row needs that flag set correctly in the
        // data.
        return dehuReadings.get(position).isSection() ? VIEW_TYPE_SECTION : VIEW_TYPE_LIST;
    }

    @Override
    public int getItemCount() {
        return dehuReadings.size();
    }

    /**
     * Looks up the views of both layouts; ids missing from the inflated layout leave their fields
     * null, and only the fields for the row's own type are used.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_title;
        private ImageView iv_title;
        private ConstraintLayout cl_item;
        private CustomTextView tv_room_name, tv_title, tv_date, tv_rh_in, tv_rh_out, tv_temp_in, tv_temp_out, tv_gpp_in, tv_gpp_out, tv_grain_depression;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            iv_title = itemView.findViewById(R.id.iv_title);
            ll_title = itemView.findViewById(R.id.ll_title);

            cl_item = itemView.findViewById(R.id.cl_item);
            tv_room_name = itemView.findViewById(R.id.tv_room_name);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_rh_in = itemView.findViewById(R.id.tv_rh_in);
            tv_rh_out = itemView.findViewById(R.id.tv_rh_out);
            tv_temp_in = itemView.findViewById(R.id.tv_temp_in);
            tv_temp_out = itemView.findViewById(R.id.tv_temp_out);
            tv_gpp_in = itemView.findViewById(R.id.tv_gpp_in);
            tv_gpp_out = itemView.findViewById(R.id.tv_gpp_out);
            tv_grain_depression = itemView.findViewById(R.id.tv_grain_depression);

        }
    }

    /**
     * Receives the reading behind a tapped reading row; section rows never call it.
     */
    public interface ItemClickListener {
        void actionRequest(DehuReadingCombined dehuReadingCombined);
    }
}
