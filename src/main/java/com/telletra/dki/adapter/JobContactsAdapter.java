/*
 * Lists job contacts, one row per contact, showing the contact's name and phone. Tapping the phone
 * number hands it to HelperMethods.dialContactPhone. Only the constructor that takes a contact
 * list supplies data. The other two keep the initial empty list, so they produce zero rows.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.jobcontacts.Contact;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

public class JobContactsAdapter extends RecyclerView.Adapter<JobContactsAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 unless a contact list is passed in.
     */
    List<Contact> dataList = new ArrayList<>();
    JobsData jobPullModel;
    private Context mContext;

    public JobContactsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Stores only the context. The job id and listener are not kept, so rows come out empty.
     */
    public JobContactsAdapter(Context context, String jobId, ItemCommentClickListener itemCommentClickListener) {
        this.mContext = context;
    }

    public JobContactsAdapter(List<Contact> contactList, Context mContext) {
        this.dataList = contactList;
        this.mContext = mContext;
    }

    @Override
    public JobContactsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new JobContactsAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_job_detail_contact_item_new, parent, false));
    }

    @Override
    public void onBindViewHolder(JobContactsAdapter.ViewHolder holder, final int position) {
        // The phone is shown through checkStringForNull. The click handler passes the unprocessed
        // getPhone value to the dialer, reading it from the list again at tap time.
        if (dataList != null && !dataList.isEmpty()) {
            holder.tv_site_person_contact_person_value.setText(dataList.get(position).getName());
            holder.tv_contact_phone_value.setText(HelperMethods.checkStringForNull(dataList.get(position).getPhone()));
            holder.tv_contact_phone_value.setOnClickListener(view -> HelperMethods.dialContactPhone(mContext, dataList.get(position).getPhone()));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface ItemCommentClickListener {
        void actionRequest(int position);

    }

    /**
     * Holds three text views of the contact row. Only the name and phone views are written during
     * binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_site_person_contact_person_value,tv_contact_phone_value, tv_site_contact_person_title;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_site_person_contact_person_value = itemView.findViewById(R.id.tv_site_person_contact_person_value);
            tv_contact_phone_value = itemView.findViewById(R.id.tv_contact_phone_value);
            tv_site_contact_person_title = itemView.findViewById(R.id.tv_site_contact_person_title);
        }
    }
}
