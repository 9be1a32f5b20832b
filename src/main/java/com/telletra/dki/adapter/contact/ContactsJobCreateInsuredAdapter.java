/*
 * Binds contacts into an expandable RecyclerView for the job-creation insured screen. It shares
 * ParentViewHolder and the parent layout with ContactsAdapter but uses a child layout that shows
 * only relation, email, phone and cell, the two numbers each with an extension. Parent taps report
 * edit or delete through the SetItemClickListener. Child rows get no click handlers here, so this
 * adapter never triggers onChildItemClickListener. Each ParentModel is its own only child, so the
 * header and the detail row show the same contact.
 */
package com.telletra.dki.adapter.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telletra.dki.R;
import com.telletra.dki.components.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.telletra.dki.model.jobcontacts.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactsJobCreateInsuredAdapter extends
        ExpandableRecyclerAdapter<ParentModel, Contact, ParentViewHolder, ChildJobCreateInsuredViewHolder> {

    private static final String TAG = "ContactsJobCreateInsuredAdapter";

    /**
     * Parent type 1 and child type 3 must stay different, because isParentViewType treats only 1
     * as a parent.
     */
    public static final int PARENT_NORMAL = 1;
    public static final int CHILD_NORMAL = 3;

    private Context context;

    private LayoutInflater mInflater;
    private List<Contact> selectedItems = new ArrayList<>();

    private SetItemClickListener itemClickListener;

    public ContactsJobCreateInsuredAdapter(Context context, List<ParentModel> parentList,  SetItemClickListener listener) {
        super(parentList);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        itemClickListener = listener;
    }


    @NonNull
    @Override
    public ParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View parentView = mInflater.inflate(R.layout.row_contact_parent_view, parentViewGroup, false);
        return new ParentViewHolder(parentView);
    }

    @NonNull
    @Override
    public ChildJobCreateInsuredViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        // The row is inflated without attaching, since the RecyclerView adds it to its parent
        // itself.
        View childView = mInflater.inflate(R.layout.row_contact_job_create_insured_child_view, childViewGroup, false);
        return new ChildJobCreateInsuredViewHolder(childView);
    }

    @Override
    public void onBindParentViewHolder(@NonNull ParentViewHolder parentViewHolder, int parentPosition, @NonNull ParentModel parent) {
        parentViewHolder.bind(context, parent);

        // The position is captured at bind time; edit passes false and delete passes true.
        // ParentViewHolder.bind hides the delete icon, so only edit can be tapped unless other
        // code shows that icon.
        parentViewHolder.iv_edit.setOnClickListener(view -> itemClickListener.onItemClickListener(parentPosition, false));
        parentViewHolder.iv_delete.setOnClickListener(view -> itemClickListener.onItemClickListener(parentPosition, true));
    }

    @Override
    public void onBindChildViewHolder(@NonNull ChildJobCreateInsuredViewHolder childViewHolder, final int parentPosition, int childPosition, @NonNull Contact child) {
        // A null or empty value hides that field's label, container and icon; otherwise they are
        // shown and filled. This child layout shows no fax, work or pager values.
        if (child.getRelation() == null || child.getRelation().isEmpty()) {
            childViewHolder.text_input_relation.setVisibility(View.GONE);
            childViewHolder.tv_relation.setVisibility(View.GONE);
        } else {
            childViewHolder.text_input_relation.setVisibility(View.VISIBLE);
            childViewHolder.tv_relation.setVisibility(View.VISIBLE);
            childViewHolder.et_relation.setText(child.getRelation());
        }

        if (child.getEmail() == null || child.getEmail().isEmpty()) {
            childViewHolder.text_input_email.setVisibility(View.GONE);
            childViewHolder.tv_email.setVisibility(View.GONE);
            childViewHolder.iv_email.setVisibility(View.GONE);
        } else {
            childViewHolder.text_input_email.setVisibility(View.VISIBLE);
            childViewHolder.tv_email.setVisibility(View.VISIBLE);
            childViewHolder.iv_email.setVisibility(View.VISIBLE);
            childViewHolder.et_email.setText(child.getEmail());
        }

        // The extension row follows the phone value, not the extension itself. A contact with a
        // phone set and an empty extension still shows the extension field, blank. A null or empty
        // phone hides both.
        if (child.getPhone() == null || child.getPhone().isEmpty()) {
            childViewHolder.text_input_phone1.setVisibility(View.GONE);
            childViewHolder.tv_phone_1.setVisibility(View.GONE);
            childViewHolder.iv_phone1.setVisibility(View.GONE);

            childViewHolder.text_input_phone1_ext.setVisibility(View.GONE);
            childViewHolder.tv_phone_1_ext.setVisibility(View.GONE);
        } else {
            childViewHolder.text_input_phone1.setVisibility(View.VISIBLE);
            childViewHolder.tv_phone_1.setVisibility(View.VISIBLE);
            childViewHolder.iv_phone1.setVisibility(View.VISIBLE);
            childViewHolder.et_phone1.setText(child.getPhone());

            childViewHolder.text_input_phone1_ext.setVisibility(View.VISIBLE);
            childViewHolder.tv_phone_1_ext.setVisibility(View.VISIBLE);
            childViewHolder.et_phone1_ext.setText(child.getExtension());
        }

        // Cell and its extension follow the same rule, keyed on the cell value alone.
        if (child.getCell() == null || child.getCell().isEmpty()) {
            childViewHolder.text_input_phone2.setVisibility(View.GONE);
            childViewHolder.tv_phone_2.setVisibility(View.GONE);
            childViewHolder.iv_phone2.setVisibility(View.GONE);

            childViewHolder.text_input_phone2_ext.setVisibility(View.GONE);
            childViewHolder.tv_phone_2_ext.setVisibility(View.GONE);
        } else {
            childViewHolder.text_input_phone2.setVisibility(View.VISIBLE);
            childViewHolder.tv_phone_2.setVisibility(View.VISIBLE);
            childViewHolder.iv_phone2.setVisibility(View.VISIBLE);
            childViewHolder.et_phone2.setText(child.getCell());

            childViewHolder.text_input_phone2_ext.setVisibility(View.VISIBLE);
            childViewHolder.tv_phone_2_ext.setVisibility(View.VISIBLE);
            childViewHolder.et_phone2_ext.setText(child.getCellExtension());
        }
    }

    /**
     * There is a single parent layout and a single child layout, so these methods ignore their
     * positions.
     */
    @Override
    public int getParentViewType(int parentPosition) {
        return PARENT_NORMAL;
    }

    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        return CHILD_NORMAL;
    }

    @Override
    public boolean isParentViewType(int viewType) {
        return viewType == PARENT_NORMAL;
    }


    /**
     * This interface has the same shape as ContactsAdapter's listener but is a separate type. A
     * listener passed here must implement this interface specifically.
     */
    public interface SetItemClickListener {
        void onItemClickListener(int position, boolean isCancel);
        void onChildItemClickListener(int type, String phoneNumber);
    }
}
