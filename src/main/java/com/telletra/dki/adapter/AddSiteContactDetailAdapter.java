/*
 * Displays site contacts, each row with name, relation to the insured and phone, each after a
 * fixed label. A row tap reports the item and its bind-time position to ItemClick. Of the three
 * constructors, only the three-argument one sets the listener that row taps rely on. The other two
 * leave it null.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.jobcreate.SiteContactDetailModel;

import java.util.ArrayList;

public class AddSiteContactDetailAdapter extends RecyclerView.Adapter<AddSiteContactDetailAdapter.ViewHolder> {

    SiteContactDetailModel siteContact;
    private Context mContext;
    private ItemClick itemClickListner;
    private ArrayList<SiteContactDetailModel> siteContactList;


    /**
     * Leaves the list null, so getItemCount returns 0 and nothing is bound.
     */
    public AddSiteContactDetailAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public AddSiteContactDetailAdapter(Context mContext, ArrayList<SiteContactDetailModel> siteContactList) {
        this.mContext = mContext;
        this.siteContactList = siteContactList;
    }

    public AddSiteContactDetailAdapter(Context mContext, ItemClick itemClickListner, ArrayList<SiteContactDetailModel> siteContactList) {
        this.mContext = mContext;
        this.itemClickListner = itemClickListner;
        this.siteContactList = siteContactList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_site_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        siteContact = siteContactList.get(position);
        if (siteContact != null) {
            // String concatenation shows a null field as the text "null", for example "Name:
            // null".
            holder.tv_name.setText("Name: " + siteContact.getContactName());
            holder.tv_relation.setText("Relation to Insured : " + siteContact.getContactRelation());
            holder.tv_phone.setText("Phone Number:" + siteContact.getContactPhone());
        }
        // Set outside the null check, so every bound row calls the listener. A null listener
        // throws NullPointerException on the first tap.
        holder.itemView.setOnClickListener(view -> itemClickListner.actionRequest(siteContactList.get(position), position));
    }

    @Override
    public int getItemCount() {
        return siteContactList != null ? siteContactList.size() : 0;
    }

    public interface ItemClick {
        void actionRequest(SiteContactDetailModel siteContactDetailModel, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CustomTextView tv_name, tv_relation, tv_phone;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_relation = itemView.findViewById(R.id.tv_relation);
            tv_phone = itemView.findViewById(R.id.tv_phone);
        }
    }
}
