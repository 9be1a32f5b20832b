/*
 * Adapts a list of RoomLevel parents, each with its Rooms children, to the expandable RecyclerView
 * base adapter. The base class asks for each row's view type, uses isParentViewType to choose
 * between the parent and child create methods, then calls the matching bind method. Parents are
 * drawn by ParentViewHolder.bind, while children are styled here as white-on-background tiles with
 * a click handler that reports the tapped room and its level to the listener given at
 * construction.
 */
package com.telletra.dki.adapter.room_adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.telletra.dki.model.room.RoomLevel;
import com.telletra.dki.model.room.Rooms;

import java.util.List;

public class RoomAdapter extends ExpandableRecyclerAdapter<RoomLevel, Rooms, ParentViewHolder, ChildViewHolder> {
    /**
     * View type of a room level (parent row).
     */
    public static final int ROOM_LEVEL_NORMAL = 1;

    /**
     * View type of a room (child row).
     */
    public static final int ROOM_NORMAL = 3;
    private LayoutInflater mInflater;
    private Context context;
    private float width;
    private SetRoomsItemClickListener setRoomsItemClickListener;

    public RoomAdapter(List<RoomLevel> levelList) {
        super(levelList);
    }

    /**
     * Only width is kept, and it later sets both minimum dimensions of each child tile.
     */
    public RoomAdapter(Context context, List<RoomLevel> levelList, float width, float height, SetRoomsItemClickListener setRoomsItemClickListener) {
        super(levelList);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.setRoomsItemClickListener = setRoomsItemClickListener;
        this.width = width;
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType) {
        View grandparentView = mInflater.inflate(R.layout.row_exp_parent_view_normal, parentViewGroup, false);
        return new ParentViewHolder(grandparentView);
    }


    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        View childView = mInflater.inflate(R.layout.row_document_folder, childViewGroup, false);
        return new ChildViewHolder(childView);
    }

    @Override
    public void onBindParentViewHolder(ParentViewHolder parentViewHolder, int parentPosition, RoomLevel grandparent) {
        parentViewHolder.bind(context,grandparent);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder childViewHolder, final int parentPosition, final int childPosition, final Rooms room) {
        // The same width is the minimum on both sides, so a tile is at least a square; for
        // example, a width of 240.7 is cast to 240, giving a 240 by 240 minimum.
        childViewHolder.itemView.setMinimumWidth((int) width);
        childViewHolder.itemView.setMinimumHeight((int) width);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        // setMargins takes pixels, so tiles get 5 px on the left and right whatever the screen
        // density.
        params.setMargins(5, 0, 5, 0);
        childViewHolder.itemView.setLayoutParams(params);
        childViewHolder.tv_folder_name.setTextColor(context.getResources().getColor(R.color.colorWhite));
        childViewHolder.tv_folder_name.setCustomFont(context,context.getString(R.string.STD));
        childViewHolder.iv_dash_logo.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorWhite)));
        childViewHolder.iv_dash_logo.setImageResource(R.drawable.ic_door_square);
        childViewHolder.itemView.setBackground(context.getDrawable(R.drawable.bg_room_item));
        childViewHolder.tv_folder_name.setText(room.getRoomName());
        // The listener reads the level and room through getParentList at the positions captured at
        // bind time, and passes the level id, level name, Rooms object, level database id and room
        // database id in that order.
        childViewHolder.itemView.setOnClickListener(v -> {
                setRoomsItemClickListener.onItemClickListener(getParentList().get(parentPosition).getLevelID(),getParentList().get(parentPosition).getLevelName(),getParentList().get(parentPosition).getRooms().get(childPosition),getParentList().get(parentPosition).getdBId(),getParentList().get(parentPosition).getRooms().get(childPosition).getDbId());
            });
    }

    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        // Every child shares one view type, so onCreateChildViewHolder always inflates the same
        // row layout.
        return ROOM_NORMAL;
    }


    @Override
    public int getParentViewType(int parentPosition) {
        return ROOM_LEVEL_NORMAL;
    }

    @Override
    public boolean isParentViewType(int viewType) {
        // Only the value 1 counts as a parent, so the child type 3 must stay different from it or
        // rows would get the wrong holder.
        return viewType == ROOM_LEVEL_NORMAL;
    }
    /**
     * Receives a tap on a room tile, with each argument filled from the tapped row's level and
     * room.
     */
    public interface SetRoomsItemClickListener {
        void onItemClickListener(int levelId,String levelName,Rooms room,int levelDbId,int roomDbId);
    }
}
