/*
 * Shows notifications as rows of title, description and date, and lets the user toggle each row's
 * selection. A tap flips the model's selected flag, recolours the row, updates selectedItems from
 * the flags of all notifications, and hands the tapped position, its model and that list to
 * ItemClickListener. Selection lives on the Notification objects, so it survives rebinding, while
 * the row colour is recomputed on each bind.
 */
package com.telletra.dki.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.notification.Notification;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private Context mContext;
     /**
      * Holds whichever notification was bound last; the click handler reads from the list by
      * position instead.
      */
     Notification notificationModel;
    private ItemClickListener itemClickListener;
     private List<Notification> notificationModels;
    /**
     * Replaced with an empty list on every bind; at tap time the loop refills whichever list the
     * field then holds.
     */
    private ArrayList<Integer> selectedItems=new ArrayList<>();

    /**
     * Leaves the list and listener null, so binding, counting rows and taps need the
     * three-argument constructor.
     */
    public NotificationAdapter(Context context) {
        this.mContext = context;
    }

    public NotificationAdapter(Context context, ItemClickListener listener, List<Notification> notificationModels) {
        this.mContext = context;
        this.itemClickListener = listener;
        this.notificationModels=notificationModels;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.row_notification, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        notificationModel=notificationModels.get(position);
        selectedItems=new ArrayList<>();
        // The raw timestamp string is converted for display with the DDMMYY date format.
        String date=HelperMethods.strToDate(notificationModel.getTimeStamp(), Constants.DATEFORMAT.DDMMYY);
        holder.tv_notification_dec.setText(notificationModel.getUNValue());
        holder.tv_notification_tittle.setText(notificationModel.getTitle());
        holder.tv_date.setText(date);
        holder.itemView.setBackgroundColor(notificationModel.isSelected() ? Color.parseColor("#EEEEEE") : Color.WHITE);

        holder.itemView.setOnClickListener(view -> {
            // Toggles the flag on the model at the position captured when this row was bound.
            notificationModels.get(position).setSelected(!notificationModels.get(position).isSelected());


            // Selected rows are light grey and others white; the colour is set on bind and
            // here, on click.
            holder.itemView.setBackgroundColor(notificationModels.get(position).isSelected() ? Color.parseColor("#EEEEEE") : Color.WHITE);
            for (Notification model : notificationModels){
                if (model.isSelected()) {

                    // Just used to remove the value if it exists.
                    selectedItems.remove(model.getUserNotificationID());
                    selectedItems.add(model.getUserNotificationID());
                }
                else
                    selectedItems.remove(model.getUserNotificationID());
            }


            itemClickListener.actionRequest(position,notificationModels.get(position),selectedItems);

        });

    }

    @Override
    public int getItemCount() {
        return notificationModels.size();
    }

     public interface ItemClickListener {
        void actionRequest(int position, Notification notificationModel, ArrayList<Integer>list);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CustomTextView tv_notification_tittle, tv_date, tv_notification_dec;


        public ViewHolder(@NonNull View v) {
            super(v);
            tv_notification_tittle = v.findViewById(R.id.tv_notification_tittle);
            tv_date = v.findViewById(R.id.tv_date);
            tv_notification_dec = v.findViewById(R.id.tv_notification_dec);
        }
    }


}
