/*
 * Shows each contact method as a row with a checkbox and keeps the checked state on the
 * ContactMethod objects themselves, so a row's state is restored correctly when the view is
 * recycled. Callers read the selection back as a comma-joined string of method types through
 * getCheckedContactMethods. They can restore a selection from such a string through
 * setCheckedContactMethods, which then refreshes the rows.
 */
package com.telletra.dki.activity.work_orders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomCheckBox;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.orders.ContactMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for all contact methods
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.MyViewHolder>   {

    /**
     * holds the contact List
     */
    private List<ContactMethod> contactMethodList;
    private int teamId;
    private boolean isTechnician;

    private ContactSelectionListener contactSelectionListener;

    public ContactAdapter(List<ContactMethod> contactMethodList, ContactSelectionListener contactSelectionListener) {
        // Only the list is copied; the ContactMethod objects are shared with the caller, so
        // checkbox changes are also visible through the caller's objects.
        this.contactMethodList = new ArrayList<>(contactMethodList);
        this.contactSelectionListener = contactSelectionListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_contact_method, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final ContactMethod contactMethod = contactMethodList.get(position);
        // update contact details
        holder.tv_contact_name.setText(contactMethod.getMethodName());
        // The listener is cleared before setChecked so that a recycled holder's old listener does
        // not write this item's state into the ContactMethod it was previously bound to.
        holder.checkbox_contact.setOnCheckedChangeListener(null);
        holder.checkbox_contact.setChecked(contactMethod.isChecked());
        holder.checkbox_contact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                contactMethod.setChecked(isChecked);
            }
        });

    }

    /**
     * Returns null when the list is null or nothing is checked; otherwise the checked types are
     * joined in list order, so checked types 2 and 5 give "2,5".
     */
    public String getCheckedContactMethods() {
        String methodTypes = null;
        if(contactMethodList != null) {
            for (ContactMethod contactMethod : contactMethodList) {
                if(contactMethod.isChecked()) {
                    if(methodTypes == null) {
                        methodTypes = contactMethod.getMethodType().toString();
                    } else {
                        methodTypes = methodTypes + "," + contactMethod.getMethodType();
                    }
                }
            }
        }
        return methodTypes;
    }

    /**
     * Only ever checks methods, never unchecks them, so anything already checked stays checked.
     * Each comma-separated part is trimmed and compared with String.valueOf of the method type, so
     * "2, 5" matches types 2 and 5. Unknown parts are ignored, and a null string changes nothing
     * and skips the refresh.
     */
    public void setCheckedContactMethods(String methodTypes) {

        if(methodTypes != null) {
            String[] methods = methodTypes.split(",");
            for (String method : methods) {
                for (ContactMethod contactMethod : contactMethodList) {
                    if (String.valueOf(contactMethod.getMethodType()).equals(method.trim())) {
                        contactMethod.setChecked(true);
                        // Stops at the first match, so if two methods share a type only the
                        // earlier one in the list is checked.
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * get list item count
     */
    @Override
    public int getItemCount() {
        return contactMethodList.size();
    }

    public interface ContactSelectionListener {

        /**
         * callback for selection or deselection
         *
         * @param position : position for the item selected
         * @param id       : contact id
         * @param isMobile     :true if you select
         */
        public void contactSelection(int position, int id, boolean isMobile);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final CustomTextView tv_contact_name;
        private final CustomCheckBox checkbox_contact;

        public MyViewHolder(View v) {

            super(v);
            tv_contact_name = (CustomTextView) v.findViewById(R.id.tv_contact_name);
            checkbox_contact = (CustomCheckBox) v.findViewById(R.id.checkbox_contact);

        }
    }
}
