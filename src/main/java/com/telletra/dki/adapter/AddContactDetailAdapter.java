/*
 * Lists customer contact details, each row showing contact type, phone and extension. Two gestures
 * on a row go to the single ItemClick callback along with the item and its position: the remove
 * button sends Constants.TYPE.CLOSE and a tap on the row sends Constants.TYPE.NOTES. The caller
 * decides what each action does, such as removing the item and notifying the adapter. The
 * context-only constructor leaves the list null, which getItemCount reports as zero rows.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.jobcreate.CustomerContactDetailModel;
import com.telletra.dki.utils.Constants;

import java.util.ArrayList;

public class AddContactDetailAdapter extends RecyclerView.Adapter<AddContactDetailAdapter.ViewHolder> {

    private Context mContext;
    private ItemClick itemClickListner;
    private ArrayList<CustomerContactDetailModel> contactList;


    /**
     * Leaves both the list and the listener null. getItemCount then returns 0, so no row is ever
     * bound.
     */
    public AddContactDetailAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public AddContactDetailAdapter(Context mContext, ItemClick itemClickListner, ArrayList<CustomerContactDetailModel> contactList) {
        this.mContext = mContext;
        this.itemClickListner = itemClickListner;
        this.contactList = contactList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_add_contaact_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CustomerContactDetailModel contactDetail = contactList.get(position);
        if (contactDetail != null) {
            // The concatenation with "" turns whatever getContactType returns into text through
            // Java string conversion. For example, 2 shows as "2" and a null object shows as
            // "null".
            holder.tittle_type.setText(contactDetail.getContactType() + "");
            holder.tittle_phone.setText(contactDetail.getContactPhone());
            holder.tittle_ext.setText(contactDetail.getExtention());
        }
        // Both listeners are set outside the null check, so every bound row reports taps.
        // Positions are captured at bind time, so after the caller removes an item it must notify
        // the adapter, which rebinds the rows with current positions.
        holder.ib_remove.setOnClickListener(view ->
                itemClickListner.actionRequest(contactList.get(position), position, Constants.TYPE.CLOSE));
        holder.itemView.setOnClickListener(view ->
                itemClickListner.actionRequest(contactList.get(position), position, Constants.TYPE.NOTES));

    }

    @Override
    public int getItemCount() {
        return contactList != null ? contactList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        Spinner sp_type;
        CustomTextView tittle_ext, tittle_phone, tittle_type;
        ImageButton ib_remove;

        public ViewHolder(View itemView) {
            super(itemView);
            sp_type = itemView.findViewById(R.id.sp_type);
            tittle_ext = itemView.findViewById(R.id.tittle_ext);
            tittle_phone = itemView.findViewById(R.id.tittle_phone);
            tittle_type = itemView.findViewById(R.id.tittle_type);
            ib_remove = itemView.findViewById(R.id.ib_remove);


        }
    }

    /**
     * action names the control used: CLOSE for the remove button and NOTES for the row itself.
     * position is the bind-time index into the adapter's list.
     */
    public interface ItemClick {
        void actionRequest(CustomerContactDetailModel contactDetailModel, int position, Constants.TYPE action);
    }
}
