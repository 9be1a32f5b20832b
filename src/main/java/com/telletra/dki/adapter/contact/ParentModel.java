package com.telletra.dki.adapter.contact;

import androidx.annotation.NonNull;

import com.telletra.dki.components.expandablerecyclerview.core_modal.Parent;
import com.telletra.dki.model.jobcontacts.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a Contact as a parent row of the expandable list. It copies the contact's fields into
 * itself and acts as its own only child, so expanding a row shows the same contact's details.
 */
public class ParentModel extends Contact implements Parent<Contact> {

    private List<Contact> mChildModels;
    private boolean isInitiallyExpanded;

    private boolean isSelected;
    boolean isEditPermission = false;
    Contact contact;

    /**
     * The copied fields are a snapshot and do not follow later changes to ticketModel. getContact
     * still returns the passed object. Edit permission, selection and initial expansion all start
     * false until set.
     */
    public ParentModel(@NonNull Contact ticketModel) {
        super.setName(ticketModel.getName());
        super.setEmail(ticketModel.getEmail());
        super.setPhone(ticketModel.getPhone());
        super.setCell(ticketModel.getCell());
        super.setFax(ticketModel.getFax());
        super.setWork(ticketModel.getWork());
        super.setPager(ticketModel.getPager());
        super.setRelation(ticketModel.getRelation());
        super.setContactID(ticketModel.getContactID());
        super.setPrimaryContact(ticketModel.isPrimaryContact());
        super.setExtension(ticketModel.getExtension());
        super.setCellExtension(ticketModel.getCellExtension());

        this.contact = ticketModel;
        mChildModels = new ArrayList<>();
        // Adding itself gives every parent exactly one child. The child row reads this object's
        // copied fields.
        mChildModels.add(this);
    }

    @Override
    public List<Contact> getChildList() {
        return mChildModels;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return isInitiallyExpanded;
    }

    public void setInitiallyExpanded(boolean initiallyExpanded) {
        isInitiallyExpanded = initiallyExpanded;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isEditPermission() {
        return isEditPermission;
    }

    public void setEditPermission(boolean editPermission) {
        isEditPermission = editPermission;
    }
}
