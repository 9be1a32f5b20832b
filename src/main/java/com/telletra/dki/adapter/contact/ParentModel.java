/*
 * Wraps a Contact as a parent row for the expandable contact lists. It copies the contact's fields
 * into itself and adds itself as its only child, so the header and the detail row bind the same
 * object. It also carries per-row UI state: selection, edit permission, and whether the row starts
 * expanded.
 */
package com.telletra.dki.adapter.contact;

import androidx.annotation.NonNull;

import com.telletra.dki.components.expandablerecyclerview.core_modal.Parent;
import com.telletra.dki.model.jobcontacts.Contact;

import java.util.ArrayList;
import java.util.List;

public class ParentModel extends Contact implements Parent<Contact> {

    private List<Contact> mChildModels;
    private boolean isInitiallyExpanded;

    private boolean isSelected;
    boolean isEditPermission = false;
    Contact contact;

    /**
     * The copied fields are a snapshot and do not follow later changes to contact. getContact
     * still returns the passed object. Edit permission, selection and initial expansion all start
     * false until set.
     */
    public ParentModel(@NonNull Contact contact) {
        super.setName(contact.getName());
        super.setEmail(contact.getEmail());
        super.setPhone(contact.getPhone());
        super.setCell(contact.getCell());
        super.setFax(contact.getFax());
        super.setWork(contact.getWork());
        super.setPager(contact.getPager());
        super.setRelation(contact.getRelation());
        super.setContactID(contact.getContactID());
        super.setPrimaryContact(contact.isPrimaryContact());
        super.setExtension(contact.getExtension());
        super.setCellExtension(contact.getCellExtension());

        this.contact = contact;
        mChildModels = new ArrayList<>();
        // The list holds this object, not the passed contact, so the child row shows the copied
        // snapshot. The list starts with exactly one entry.
        mChildModels.add(this);
    }

    /**
     * Returns the live list, so any change a caller makes to it changes this parent's children.
     */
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

    /**
     * Only the stored reference is replaced; the copied fields shown in the rows keep their old
     * values.
     */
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
