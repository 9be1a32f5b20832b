/*
 * Feeds a list of contacts into an expandable RecyclerView in which each parent row is a contact
 * header and its single child row shows that contact's details. Parent rows are inflated into
 * ParentViewHolder and child rows into ChildViewHolder. The bind calls fill them and attach click
 * handlers that report back through the SetItemClickListener passed to the constructor. Because
 * ParentModel returns itself as its only child, the Contact bound to a child row is the same
 * ParentModel shown in its header.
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

public class ContactsAdapter extends
        ExpandableRecyclerAdapter<ParentModel, Contact, ParentViewHolder, ChildViewHolder> {

    private static final String TAG = "ContactsAdapter";

    /**
     * Parent and child view types must differ, because isParentViewType classifies only a value of
     * 1 as a parent. Every other value, here 3, counts as a child.
     */
    public static final int PARENT_NORMAL = 1;
    public static final int CHILD_NORMAL = 3;

    private Context context;

    private LayoutInflater mInflater;
    private List<Contact> selectedItems = new ArrayList<>();

    private SetItemClickListener itemClickListener;

    /**
     * The listener is stored without a null check and is invoked on every tap, so callers must
     * pass a non-null one.
     */
    public ContactsAdapter(Context context, List<ParentModel> parentList,  SetItemClickListener listener) {
        super(parentList);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        itemClickListener = listener;
    }


    @NonNull
    @Override
    public ParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        // The row is inflated with its parent only for layout params and is not attached, because
        // the RecyclerView adds the row itself.
        View parentView = mInflater.inflate(R.layout.row_contact_parent_view, parentViewGroup, false);
        return new ParentViewHolder(parentView);
    }

    @NonNull
    @Override
    public ChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View childView = mInflater.inflate(R.layout.row_contact_child_view, childViewGroup, false);
        return new ChildViewHolder(childView);
    }

    @Override
    public void onBindParentViewHolder(@NonNull ParentViewHolder parentViewHolder, int parentPosition, @NonNull ParentModel parent) {
        // ParentViewHolder.bind sets the header text, icons and visibilities; only the click
        // handlers are set here.
        parentViewHolder.bind(context, parent);

        // parentPosition is captured when the row is bound, so a tap reports the position as of
        // the last bind. Edit passes false as the second argument and delete passes true.
        parentViewHolder.iv_edit.setOnClickListener(view -> itemClickListener.onItemClickListener(parentPosition, false));
        parentViewHolder.iv_delete.setOnClickListener(view -> itemClickListener.onItemClickListener(parentPosition, true));
    }

    @Override
    public void onBindChildViewHolder(@NonNull ChildViewHolder childViewHolder, final int parentPosition, int childPosition, @NonNull Contact child) {
        // Each field below follows the same rule. A null or empty value hides its label, its
        // container and, where present, its icon; any other value shows them and puts the value in
        // the EditText. For example, a contact with cell set and fax empty shows slot 2 and hides
        // slot 4.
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

        // Slots map phone to 1, cell to 2, work to 3, fax to 4 and pager to 5. The same numbers
        // are the type codes sent to the listener below.
        if (child.getPhone() == null || child.getPhone().isEmpty()) {
            childViewHolder.text_input_phone1.setVisibility(View.GONE);
            childViewHolder.tv_phone_1.setVisibility(View.GONE);
            childViewHolder.iv_phone1.setVisibility(View.GONE);
        } else {
            childViewHolder.text_input_phone1.setVisibility(View.VISIBLE);
            childViewHolder.tv_phone_1.setVisibility(View.VISIBLE);
            childViewHolder.iv_phone1.setVisibility(View.VISIBLE);
            childViewHolder.et_phone1.setText(child.getPhone());
        }

        if (child.getCell() == null || child.getCell().isEmpty()) {
            childViewHolder.text_input_phone2.setVisibility(View.GONE);
            childViewHolder.tv_phone_2.setVisibility(View.GONE);
            childViewHolder.iv_phone2.setVisibility(View.GONE);
        } else {
            childViewHolder.text_input_phone2.setVisibility(View.VISIBLE);
            childViewHolder.tv_phone_2.setVisibility(View.VISIBLE);
            childViewHolder.iv_phone2.setVisibility(View.VISIBLE);
            childViewHolder.et_phone2.setText(child.getCell());
        }

        if (child.getWork() == null || child.getWork().isEmpty()) {
            childViewHolder.text_input_phone3.setVisibility(View.GONE);
            childViewHolder.tv_phone_3.setVisibility(View.GONE);
            childViewHolder.iv_phone3.setVisibility(View.GONE);
        } else {
            childViewHolder.text_input_phone3.setVisibility(View.VISIBLE);
            childViewHolder.tv_phone_3.setVisibility(View.VISIBLE);
            childViewHolder.iv_phone3.setVisibility(View.VISIBLE);
            childViewHolder.et_phone3.setText(child.getWork());
        }

        if (child.getFax() == null || child.getFax().isEmpty()) {
            childViewHolder.text_input_phone4.setVisibility(View.GONE);
            childViewHolder.tv_phone_4.setVisibility(View.GONE);
            childViewHolder.iv_phone4.setVisibility(View.GONE);
        } else {
            childViewHolder.text_input_phone4.setVisibility(View.VISIBLE);
            childViewHolder.tv_phone_4.setVisibility(View.VISIBLE);
            childViewHolder.iv_phone4.setVisibility(View.VISIBLE);
            childViewHolder.et_phone4.setText(child.getFax());
        }

        if (child.getPager() == null || child.getPager().isEmpty()) {
            childViewHolder.text_input_phone5.setVisibility(View.GONE);
            childViewHolder.tv_phone_5.setVisibility(View.GONE);
            childViewHolder.iv_phone5.setVisibility(View.GONE);
        } else {
            childViewHolder.text_input_phone5.setVisibility(View.VISIBLE);
            childViewHolder.tv_phone_5.setVisibility(View.VISIBLE);
            childViewHolder.iv_phone5.setVisibility(View.VISIBLE);
            childViewHolder.et_phone5.setText(child.getPager());
        }

        // Each handler reads the EditText's text at tap time rather than capturing the bound
        // value. Email sends type code 0. Every bind replaces the handler left on the recycled
        // holder by its previous contact.
        childViewHolder.et_email.setOnClickListener(view -> {
            itemClickListener.onChildItemClickListener(0, childViewHolder.et_email.getText().toString());
        });

        childViewHolder.et_phone1.setOnClickListener(view -> {
            itemClickListener.onChildItemClickListener(1, childViewHolder.et_phone1.getText().toString());
        });

        childViewHolder.et_phone2.setOnClickListener(view -> {
            itemClickListener.onChildItemClickListener(2, childViewHolder.et_phone2.getText().toString());
        });

        childViewHolder.et_phone3.setOnClickListener(view -> {
            itemClickListener.onChildItemClickListener(3, childViewHolder.et_phone3.getText().toString());
        });

        childViewHolder.et_phone4.setOnClickListener(view -> {
            itemClickListener.onChildItemClickListener(4, childViewHolder.et_phone4.getText().toString());
        });

        childViewHolder.et_phone5.setOnClickListener(view -> {
            itemClickListener.onChildItemClickListener(5, childViewHolder.et_phone5.getText().toString());
        });

        // Each icon repeats its EditText's handler with the same type code and text.
        childViewHolder.iv_email.setOnClickListener(view -> {
            itemClickListener.onChildItemClickListener(0, childViewHolder.et_email.getText().toString());
        });

        childViewHolder.iv_phone1.setOnClickListener(view -> {
            itemClickListener.onChildItemClickListener(1, childViewHolder.et_phone1.getText().toString());
        });

        childViewHolder.iv_phone2.setOnClickListener(view -> {
            itemClickListener.onChildItemClickListener(2, childViewHolder.et_phone2.getText().toString());
        });

        childViewHolder.iv_phone3.setOnClickListener(view -> {
            itemClickListener.onChildItemClickListener(3, childViewHolder.et_phone3.getText().toString());
        });

        childViewHolder.iv_phone4.setOnClickListener(view -> {
            itemClickListener.onChildItemClickListener(4, childViewHolder.et_phone4.getText().toString());
        });

        childViewHolder.iv_phone5.setOnClickListener(view -> {
            itemClickListener.onChildItemClickListener(5, childViewHolder.et_phone5.getText().toString());
        });
    }

    /**
     * There is only one parent layout, so the position is ignored.
     */
    @Override
    public int getParentViewType(int parentPosition) {
        return PARENT_NORMAL;
    }

    /**
     * Every child uses the single child layout, whatever its position.
     */
    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        return CHILD_NORMAL;
    }

    /**
     * Returns true only for PARENT_NORMAL, so CHILD_NORMAL and any other value count as child
     * types.
     */
    @Override
    public boolean isParentViewType(int viewType) {
        return viewType == PARENT_NORMAL;
    }


    /**
     * onItemClickListener receives the parent position plus true for delete or false for edit.
     * onChildItemClickListener receives the type code from 0 to 5 and the tapped field's text; for
     * type 0 that text is an email address, whatever the parameter name says.
     */
    public interface SetItemClickListener {
        void onItemClickListener(int position, boolean isCancel);
        void onChildItemClickListener(int type, String phoneNumber);
    }
}
