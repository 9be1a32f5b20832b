/*
 * Shows access codes in a RecyclerView, one row per AccessCode with its value and its key, and
 * passes the AccessCode of a tapped row to the SetItemClickListener given at construction. The
 * adapter keeps a reference to the caller's list and reads its size on each getItemCount call. A
 * caller that changes the list must therefore call the RecyclerView notify methods before rows
 * match it. Width and height become each row's minimum size when its ViewHolder is created.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.acessCode.AccessCode;

import java.util.List;

public class AccessCodeAdapter extends RecyclerView.Adapter<AccessCodeAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Holds the item from the most recent onBindViewHolder call. Each bind overwrites it, so it
     * does not stand for any one row.
     */
    AccessCode accessCode;
    private String viewName;
    private float width;
    private float height;
    boolean valid;
    /**
     * getItemCount reads this list directly, so a null list throws NullPointerException as soon as
     * the RecyclerView asks for the count.
     */
    final List<AccessCode> accessCodes;
    private SetItemClickListener setItemClickListener;

    @Override
    public int getItemCount() {

        return accessCodes.size();
    }


    /**
     * width and height are cast to int in the ViewHolder, which truncates them. For example,
     * 120.7f gives a minimum of 120.
     */
    public AccessCodeAdapter(Context context, float width, float height, List<AccessCode> dataModels,
                             SetItemClickListener setItemClickListener) {
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.accessCodes = dataModels;
        this.setItemClickListener = setItemClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View rowItem = LayoutInflater.from(mContext).inflate(R.layout.row_access_code, parent, false);
        // Return a new holder instance
        return new ViewHolder(rowItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        accessCode = accessCodes.get(position);
        holder.tv_code.setText(accessCode.getACValue());
        holder.tv_code_type.setText(accessCode.getACKey());

        // The listener must be non-null before a row is tapped. The tap looks up accessCodes at
        // the position captured at bind time, so the list must not shrink without a notify call
        // that rebinds the rows.
        holder.itemView.setOnClickListener(view -> {
            setItemClickListener.onItemClickListener(accessCodes.get(position));
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CustomTextView tv_code_type, tv_code;

        public ViewHolder(View itemView) {
            super(itemView);
            // ViewHolder is an inner class so that it can read the adapter's width and height
            // here.
            itemView.setMinimumWidth((int) width);
            itemView.setMinimumHeight((int) height);
            tv_code_type = itemView.findViewById(R.id.tv_code_type);
            tv_code = itemView.findViewById(R.id.tv_code);
        }
    }

    public interface SetItemClickListener {

        void onItemClickListener(AccessCode accessCodeDataModel);
    }


}
