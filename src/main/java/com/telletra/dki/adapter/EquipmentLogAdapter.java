/*
 * Lists equipment history entries, each showing "name-code", a level and room label read from the
 * local database, check-out and check-in dates, and a duration. The duration runs to the current
 * time while the equipment has no check-in date. Each bind runs two database lookups through the
 * room and level schemas. A tap passes the entry to OnHistoryAdapterAction.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.dbhelper.schemas.LevelSchema;
import com.telletra.dki.dbhelper.schemas.RoomSchema;
import com.telletra.dki.model.T_EquipmentHistoryModel;
import com.telletra.dki.model.equipment.EquipmentList;
import com.telletra.dki.model.room.Room;
import com.telletra.dki.model.room.RoomLevel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.List;

public class EquipmentLogAdapter extends RecyclerView.Adapter<EquipmentLogAdapter.ViewHolder> {

    private Context mContext;
    private List<EquipmentList> equipmentLists;
    private List<T_EquipmentHistoryModel> equipmentHistoryModelList;
    private OnHistoryAdapterAction onHistoryAdapterAction;
    /**
     * Holds whichever entry was bound last and is overwritten on every bind; setValues receives
     * the entry as a parameter.
     */
    EquipmentList equipmentList;


    /**
     * With this constructor the list and the listener stay null, so getItemCount is 0 and no click
     * handler is ever installed.
     */
    public EquipmentLogAdapter(Context context) {
        mContext = context;

    }

    public EquipmentLogAdapter(Context context, List<EquipmentList> items, OnHistoryAdapterAction onHistoryAdapterAction) {
        mContext = context;
        equipmentLists = items;
        this.onHistoryAdapterAction = onHistoryAdapterAction;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.row_equipment_history, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (equipmentLists != null) {
            equipmentList = equipmentLists.get(position);
            setValues(holder, equipmentList);
        }

        // The click reads the list at the position captured when the row was bound.
        holder.itemView.setOnClickListener(v -> onHistoryAdapterAction.onHistoryItemClick(equipmentLists.get(position)));
    }

    private void setValues(ViewHolder holder, EquipmentList equipmentList) {
        String eqName = equipmentList.getEqName();
        String eqCode = equipmentList.getEqCode();
        String eqDesc = equipmentList.getEqDescription();
        // Both dates are reformatted for display here; the duration below works from the raw date
        // strings instead.
        String checkInDate = HelperMethods.strToDate(equipmentList.getCheckInDate(), Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH);
        String checkOutDatee = HelperMethods.strToDate(equipmentList.getCheckOutDate(), Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH);
        Resources resources = mContext.getResources();

        // Only the code goes through checkStringForNull; the name is concatenated as it is, so a
        // null name becomes the text "null".
        holder.tv_equipment_code.setText(eqName + "-" + HelperMethods.checkStringForNull(eqCode));

        // When the room is not found, the location view is hidden rather than left blank.
        String roomLevelName = getLevelRoomNameByRoomID(equipmentList.getRoomID());
        if (roomLevelName != null) {
            holder.tv_equipment_lvl_room.setText(roomLevelName);
            holder.tv_equipment_lvl_room.setVisibility(View.VISIBLE);
        } else {
            holder.tv_equipment_lvl_room.setVisibility(View.GONE);
        }

        HelperMethods.checkForValidString(eqName);

        if (HelperMethods.checkForValidString(eqDesc)) {
            holder.tv_equipment_description.setText(eqDesc);
        } else {
            holder.tv_equipment_description.setText("");
        }

        if (HelperMethods.checkForValidString(checkInDate)) {
            // The format arguments are check-out first, then check-in; "N/A" stands in for a
            // check-in date that fails the validity check.
            holder.tv_checkin_checkout.setText(String.format(resources.getString(R.string.string_equipment), checkOutDatee, checkInDate));
        } else {
            holder.tv_checkin_checkout.setText(String.format(resources.getString(R.string.string_equipment), checkOutDatee, "N/A"));
        }


        // A null check-in date means the item is still checked out, so the duration runs from
        // check-out to now. "Now" is formatted as a string and then parsed back by dateFormater
        // before totalDuration compares it.
        if (equipmentList.getCheckInDate() == null) {
            String totalDuration = HelperMethods.totalDuration(equipmentList.getCheckOutDate(), HelperMethods.dateFormater(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH)), false);
            Log.i("-->", "setValues: " + HelperMethods.dateFormater(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH)));
            holder.tv_duration.setText(String.format(resources.getString(R.string.string_equipment_duration), totalDuration));

        } else {
            String totalDuration = HelperMethods.totalDuration(equipmentList.getCheckOutDate(), equipmentList.getCheckInDate(), false);
            // For a closed entry, an invalid duration string clears the text, so a recycled row
            // does not show the previous entry's duration.
            if (HelperMethods.checkForValidString(totalDuration)) {
                holder.tv_duration.setText(String.format(resources.getString(R.string.string_equipment_duration), totalDuration));
            } else {
                holder.tv_duration.setText("");
            }
        }
    }

    /**
     * Returns null if the room is missing, the room name alone if its level is missing, and
     * otherwise "level room". For example, level "L2" and room "Kitchen" give "L2 Kitchen".
     */
    private String getLevelRoomNameByRoomID(int roomID) {
        String levelRoomName = null;
        Room room = getRoomByRoomID(roomID);
        if (room != null) {
            String roomName = room.getRoomName();
            levelRoomName = roomName;

            RoomLevel roomLevel = getLevelByLevelID(room.getLevelID());
            if (roomLevel != null) {
                String levelName = roomLevel.getLevelName();
                levelRoomName = levelName + " " + roomName;
            }
        }

        return levelRoomName;
    }

    /**
     * A new schema object is built for every lookup, so each bound row costs one room query and
     * possibly one level query.
     */
    private Room getRoomByRoomID(int roomID) {
        return new RoomSchema(mContext).fetchRoomByRoomID(roomID);
    }

    private RoomLevel getLevelByLevelID(int levelID) {
        return new LevelSchema(mContext).fetchLevelByLvlID(levelID);
    }


    @Override
    public int getItemCount() {
        return equipmentLists == null ? 0 : equipmentLists.size();
    }

    /**
     * The caller implements this to receive the tapped entry.
     */
    public interface OnHistoryAdapterAction {
        void onHistoryItemClick(EquipmentList equipmentList);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CustomTextView tv_equipment_code, tv_equipment_description, tv_duration,
                tv_equipment_lvl_room, tv_checkin_checkout;
        CustomButton btn_check_out;
        View vi_divider;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_equipment_code = itemView.findViewById(R.id.tv_equipment_code);
            tv_equipment_description = itemView.findViewById(R.id.tv_equipment_description);
            tv_duration = itemView.findViewById(R.id.tv_duration);
            tv_equipment_lvl_room = itemView.findViewById(R.id.tv_equipment_lvl_room);
            tv_checkin_checkout = itemView.findViewById(R.id.tv_checkin_checkout);
            btn_check_out = itemView.findViewById(R.id.btn_check_out);
            vi_divider = itemView.findViewById(R.id.vi_divider);

        }
    }

}
