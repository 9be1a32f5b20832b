/*
 * Lists claim contacts in a RecyclerView, one row per Contact, with a header made of a divider and
 * category title shown only where the category starts. The header rule compares each row with the
 * one before it, so the list must already be grouped by category for each group to get one header.
 * Tapping a row's phone or email text hands the contact and a Constants.TYPE to the
 * ItemClickListener. Only the three-argument constructor supplies contacts; the others leave the
 * empty list from the field initializer, so those adapters show no rows.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.jobcontacts.Contact;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

public class ClaimContactsAdapter extends RecyclerView.Adapter<ClaimContactsAdapter.ViewHolder> {
    private List<Contact> contacts = new ArrayList<>();
    private Context mContext;
    /**
     * Overwritten on every bind with that row's contact, so after binding it holds whichever row
     * was bound last, not any chosen contact.
     */
    Contact contact;
    private ItemClickListener itemClickListener;

    /**
     * Keeps the caller's list object itself, so changes the caller makes to it appear once the
     * adapter is notified.
     */
    public ClaimContactsAdapter(Context mContext, ItemClickListener itemClickListener, List<Contact> contacts) {
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        this.contacts = contacts;
    }


    /**
     * The string argument is not used; contacts stays the empty list and the listener stays null,
     * so rows from this adapter must not be clicked.
     */
    public ClaimContactsAdapter(Context mContext, String string) {
        this.mContext = mContext;
    }

    /**
     * Without a contacts list, getItemCount is 0 and nothing is bound.
     */
    public ClaimContactsAdapter(Context mContext, ItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_claim_contacts_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        if (contacts != null && !contacts.isEmpty()) {
            int contactCategory = contacts.get(position).getContactCategory();

            int prevClaimType;
            // Row 0 has no previous row, so it compares with itself; the header still shows
            // because position 0 is tested directly below.
            if (position == 0) {
                prevClaimType = contactCategory;
            } else {
                prevClaimType = contacts.get(position - 1).getContactCategory();
            }

            // Header shows on the first row and on each category change: categories 1, 1, 2, 1 put
            // headers on rows 0, 2 and 3, so the final 1 gets a second header.
            showHideHeader(holder, position == 0 || contactCategory != prevClaimType);

            // Setting values in UI
            contact = contacts.get(position);
            settingValues(holder, contact);
        }
        // Both listeners read contacts at click time and forward the row's contact, tagged EMAIL
        // or PHONE, to itemClickListener.
        holder.tv_email.setOnClickListener(v -> itemClickListener.actionRequest(Constants.TYPE.EMAIL,contacts.get(position)));
        holder.tv_phone.setOnClickListener(v -> itemClickListener.actionRequest(Constants.TYPE.PHONE,contacts.get(position)));
    }

    /**
     * Divider and category title are toggled together; GONE frees their space so rows without a
     * header sit flush.
     */
    private void showHideHeader(final ViewHolder holder, boolean isShow) {
            holder.vv_divider.setVisibility(isShow ? View.VISIBLE : View.GONE);
            holder.tv_claim_type.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    private void settingValues(ViewHolder holder, Contact contact) {

        // The category title is filled on every row, even where showHideHeader hides it, so a
        // recycled row is never left with stale text.
        holder.tv_claim_type.setText(HelperMethods.getContactCategory(mContext, contact.getContactCategory()));
        holder.tv_company_name.setText(HelperMethods.checkStringForNull(contact.getCompany()));


        // Cases 1, 2 and 3 and the default all hide the broker block and fill the contact-person
        // block the same way, so the category only changes the header text.
        switch (contact.getContactCategory()) {

            case 1:

                holder.ll_broker.setVisibility(View.GONE);
                holder.ll_contact_person.setVisibility(View.VISIBLE);
                holder.tv_person_type.setText(HelperMethods.getContactType(mContext, contact.getContactType()));
                holder.tv_person_name.setText(HelperMethods.checkStringForNull(contact.getName()));

                break;

            case 2:
                holder.ll_broker.setVisibility(View.GONE);
                holder.ll_contact_person.setVisibility(View.VISIBLE);
                holder.tv_person_type.setText(HelperMethods.getContactType(mContext, contact.getContactType()));
                holder.tv_person_name.setText(HelperMethods.checkStringForNull(contact.getName()));
                break;

            case 3:
                holder.ll_broker.setVisibility(View.GONE);
                holder.ll_contact_person.setVisibility(View.VISIBLE);
                holder.tv_person_type.setText(HelperMethods.getContactType(mContext, contact.getContactType()));
                holder.tv_person_name.setText(HelperMethods.checkStringForNull(contact.getName()));
                break;

            default:
                holder.ll_broker.setVisibility(View.GONE);
                holder.ll_contact_person.setVisibility(View.VISIBLE);
                holder.tv_person_type.setText(HelperMethods.getContactType(mContext, contact.getContactType()));
                holder.tv_person_name.setText(HelperMethods.checkStringForNull(contact.getName()));
                break;
        }

        holder.tv_phone.setText(HelperMethods.checkStringForNull(contact.getPhone()));
        holder.tv_email.setText(HelperMethods.checkStringForNull(contact.getEmail()));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * tv_broker_name is looked up but never written in this adapter.
         */
        CustomTextView tv_claim_type, tv_company_name, tv_broker_name, tv_person_type, tv_person_name, tv_phone, tv_email;
        LinearLayout ll_broker, ll_contact_person;
        View vv_divider;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            vv_divider = itemView.findViewById(R.id.vv_divider);
            tv_email = itemView.findViewById(R.id.tv_email);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_claim_type = itemView.findViewById(R.id.tv_claim_type);
            tv_company_name = itemView.findViewById(R.id.tv_company_name);
            tv_broker_name = itemView.findViewById(R.id.tv_broker_name);
            tv_person_name = itemView.findViewById(R.id.tv_person_name);
            tv_person_type = itemView.findViewById(R.id.tv_person_type);
            ll_broker = itemView.findViewById(R.id.ll_broker);
            ll_contact_person = itemView.findViewById(R.id.ll_contact_person);
        }
    }

    /**
     * Receives the tapped field's type with its row's contact; phone and email rows are the only
     * callers here.
     */
    public interface ItemClickListener {
        void actionRequest(Constants.TYPE type,Contact contact);
    }
}
