/*
 * Collects the property owner's details for one step of job creation: name, address, city, postal
 * code, province, country and optional email, plus two lists built through dialogs. One list holds
 * phone entries (contact type, number, extension), and the other holds additional contacts (name,
 * email, phone, cell). Each list is edited in memory, and after every change its RecyclerView gets
 * a new adapter. nextClicked validates the form and, only if it passes, copies the fields and both
 * lists into the hosting CreateJobActivity. initComponents must run before setListener and
 * prepareViews, because both use the views it looks up.
 */
package com.telletra.dki.fragment.CreateJob;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.activity.CreateJobActivity;
import com.telletra.dki.adapter.AddContactDetailAdapter;
import com.telletra.dki.adapter.contact.ContactsJobCreateInsuredAdapter;
import com.telletra.dki.adapter.contact.ParentModel;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.jobcontacts.Contact;
import com.telletra.dki.model.jobcreate.ContactAdditional;
import com.telletra.dki.model.jobcreate.CustomerContactDetailModel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the two add buttons, and as the AddContactDetailAdapter
 * callback that receives remove and edit requests for phone entries.
 */
public class PropertyOwnerFragment extends BaseFragment implements View.OnClickListener,
        AddContactDetailAdapter.ItemClick {
    private static final String TAG = "PropertyOwnerFragment";
    private RecyclerView rv_add_contact;
    private CustomEditText et_name, et_email, et_address, et_unit, et_postal_code, et_city;
    private Spinner sp_province, sp_country;
    private CustomButton bt_add;
    /**
     * Reset to false at the start of every checkForValidation call, and becomes true only when
     * every check passes.
     */
    private boolean validate = false;
    private String name;
    private String email;
    private String address;
    private String unit;
    private String postal_code;
    private String city;
    /**
     * province holds the spinner position minus one; country holds the raw spinner position;
     * contact_type is the type chosen in the most recently shown phone dialog, shared across
     * dialogs because it lives on the fragment.
     */
    private int province, country, contact_type;
    /**
     * Backs rv_add_contact; positions in this list match the positions the adapter reports back
     * through actionRequest. Its declared type is ArrayList, which makes the cast in
     * updateAdapterContactDetails hold.
     */
    private List<CustomerContactDetailModel> contactDetailList = new ArrayList<>();
    private ContactsJobCreateInsuredAdapter contactsAdapter;
    private CustomButton btn_additional_contact_add;
    private RecyclerView rv_contacts_additional;
    /**
     * Backs rv_contacts_additional; each element is a ParentModel wrapping a Contact, and list
     * positions are what the edit dialog uses to prefill, replace or delete an entry.
     */
    List<ParentModel> parentContactAdditionalList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_property_owner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initComponents(View view) {
        rv_add_contact = view.findViewById(R.id.rv_add_contact);
        et_name = view.findViewById(R.id.et_name);
        et_address = view.findViewById(R.id.et_address);
        et_unit = view.findViewById(R.id.et_unit);
        et_city = view.findViewById(R.id.et_city);
        et_postal_code = view.findViewById(R.id.et_postal_code);
        et_email = view.findViewById(R.id.et_email);
        sp_province = view.findViewById(R.id.sp_province);
        sp_country = view.findViewById(R.id.sp_country);
        bt_add = view.findViewById(R.id.bt_add);
        btn_additional_contact_add = view.findViewById(R.id.btn_additional_contact_add);
        rv_contacts_additional = view.findViewById(R.id.rv_contacts_additional);
    }

    @Override
    public void setListener() {
        bt_add.setOnClickListener(this);
        btn_additional_contact_add.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        // Only the layout manager is set here; rv_add_contact has no adapter until the first phone
        // entry is added or removed.
        rv_add_contact.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_contacts_additional.setHasFixedSize(false);
        rv_contacts_additional.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.province_array,
                R.layout.row_spinner);
        sp_province.setAdapter(adapter);
        sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is shifted to -1, so list item 3 becomes province 2.
                // checkForValidation reads the spinner again and applies the same shift, so this
                // value is overwritten before it is used.
                province = position - 1;
                Log.e(TAG, "onItemSelected: " + position + " Name " + province + ":" + adapterView.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(mContext, R.array.country,
                R.layout.row_spinner);
        sp_country.setAdapter(adapter1);
        sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Unlike province, country is stored as the raw position with no offset.
                country = position;
                // Position 1 swaps the province list for the one from province_usa_array. Any
                // other position puts back the adapter built above, so province positions are
                // always read against whichever array is attached.
                if (position == 1) {
                    ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(mContext, R.array.province_usa_array, R.layout.row_spinner);
                    sp_province.setAdapter(adapter1);
                } else {
                    sp_province.setAdapter(adapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_add) {
            dialogAddContact(false, 0, null);
        } else if (id == R.id.btn_additional_contact_add) {
            // A position of -1 opens the dialog in add mode: fields start empty, the delete button
            // is hidden, and saving appends a new entry.
            createEditContactDialog(0, -1);
        }
    }

    /**
     * Shows the phone-entry dialog. When isEdit is true, contactModel must be non-null and
     * position must point into contactDetailList, because both are read right away. Saving needs a
     * valid phone number, a contact type above 0, and a type not already used by another entry.
     */
    public void dialogAddContact(boolean isEdit, int position, CustomerContactDetailModel contactModel) {
        AlertDialog.Builder alertBox = new AlertDialog.Builder(mContext);
        View view = getLayoutInflater().inflate(R.layout.dialog_add_contact_details, null);
        alertBox.setView(view);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        Spinner sp_type = view.findViewById(R.id.sp_type);
        CustomEditText et_ext = view.findViewById(R.id.et_ext);
        CustomEditText et_phone = view.findViewById(R.id.et_phone);
        CustomButton btn_add = view.findViewById(R.id.btn_add);
        AlertDialog alertDialog = alertBox.create();
        // The transparent window background lets the dialog layout's own shape show instead of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.contact_type_create_job,
                R.layout.row_spinner);
        sp_type.setAdapter(adapter);

        // In edit mode the stored type is preselected. The spinner listener set below then writes
        // that selection into contact_type.
        if (isEdit) {
            sp_type.setSelection(contactModel.getContactType());
            et_ext.setText(contactModel.getExtention());
            et_phone.setText(contactModel.getContactPhone());
        }

        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The shared field is updated here, and the save handler reads it, so the saved
                // type is whatever the spinner last reported.
                contact_type = i;
                Log.i(TAG, "onItemSelected:contact_type " + contact_type);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btn_add.setOnClickListener(v -> {
            String contactPhone = et_phone.getText().toString();
            String ext = et_ext.getText().toString();

            if (HelperMethods.checkForValidString(contactPhone)) {
                // Type position 0 is rejected, so the first item of contact_type_create_job can
                // never be saved as a type.
                if (contact_type > 0) {
                    if (isEdit) {
                        // The edited position is excluded from the check, so saving an entry with
                        // its own unchanged type is allowed. Another entry using the same type is
                        // still a clash.
                        boolean unique = isContactTypeUnique(contact_type, position);
                        if (unique) {
                            // The entry is replaced in place, so its position and order in the
                            // list stay the same.
                            contactDetailList.set(position, new CustomerContactDetailModel(contact_type, contactPhone, ext));
                            updateAdapterContactDetails(contactDetailList);
                            alertDialog.dismiss();
                        } else {
                            HelperMethods.showToast(getResources().getString(R.string.err_contact_type_unique_select), mContext);
                            // The error is set on the spinner's selected row view, which is cast
                            // to TextView; this relies on row_spinner inflating a TextView.
                            TextView selectedView = (TextView) sp_type.getSelectedView();
                            selectedView.setError(getResources().getString(R.string.err_contact_type_unique_select));
                            sp_type.requestFocus();
                        }
                    } else {
                        boolean unique = isContactTypeUnique(contact_type, -1);
                        if (unique) {
                            contactDetailList.add(new CustomerContactDetailModel(contact_type, contactPhone, ext));
                            updateAdapterContactDetails(contactDetailList);
                            alertDialog.dismiss();
                        } else {
                            HelperMethods.showToast(getResources().getString(R.string.err_contact_type_unique_select), mContext);
                            TextView selectedView = (TextView) sp_type.getSelectedView();
                            selectedView.setError(getResources().getString(R.string.err_contact_type_unique_select));
                            sp_type.requestFocus();
                        }
                    }
                } else {
                    HelperMethods.showToast(getResources().getString(R.string.err_contact_type_select_valid), mContext);
                    TextView selectedView = (TextView) sp_type.getSelectedView();
                    selectedView.setError(getResources().getString(R.string.err_contact_type_select_valid));
                    sp_type.requestFocus();
                }
            } else {
                et_phone.setError(getResources().getString(R.string.err_phone));
                et_phone.requestFocus();
            }
        });

        iv_close.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Scans contactDetailList in order and returns false at the first entry with the same type
     * whose index is not excludeId. Example: with types [2, 3], checking type 3 with excludeId 1
     * skips index 1 and returns true, while checking type 3 with excludeId -1 returns false. An
     * empty list returns true.
     */
    private boolean isContactTypeUnique(int contactType, int excludeId) {
        boolean isUnique = true;
        if (contactDetailList != null) {
            // Exclude the item being edited from the check
            int index = 0;
            for (CustomerContactDetailModel detail : contactDetailList) {
                if (detail.getContactType() == contactType) {
                    // A negative excludeId never matches an index, so passing -1 checks every
                    // entry.
                    if (excludeId >= 0 && excludeId == index) {
                        // The index must still be advanced before continue, or later entries would
                        // be compared against the wrong position.
                        index++;
                        continue;  // Skip this index as it's the one being edited
                    }
                    isUnique = false;
                    break;
                }
                index++;
            }
        }
        return isUnique;
    }


    /**
     * Opens the add or edit dialog for an additional contact. A contactAdditionalPosition of -1 or
     * less means add; otherwise it must be a valid index into parentContactAdditionalList.
     * contactId decides on save whether the existing Contact object is reused.
     */
    private void createEditContactDialog(int contactId, int contactAdditionalPosition) {

        AlertDialog.Builder alertBox = new AlertDialog.Builder(mContext);
        View view = getLayoutInflater().inflate(R.layout.dialog_contact_job_create_insured_add_edit, null);
        alertBox.setView(view);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        CustomEditText et_dialog_name = view.findViewById(R.id.et_name);
        CustomEditText et_dialog_email = view.findViewById(R.id.et_email);
        CustomEditText et_dialog_phone_number = view.findViewById(R.id.et_phone_number);
        CustomEditText et_dialog_phone_extension = view.findViewById(R.id.et_phone_extension);
        CustomEditText et_dialog_cell_number = view.findViewById(R.id.et_cell_number);
        CustomEditText et_dialog_cell_extention = view.findViewById(R.id.et_cell_extension);
        CustomButton btn_save = view.findViewById(R.id.btn_save);
        CustomButton btn_delete = view.findViewById(R.id.btn_delete);
        AlertDialog alertDialog = alertBox.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // Edit mode prefills all six fields from the stored entry and relabels the button. Add
        // mode hides delete, so the remove call below is only reachable with a real position.
        if (contactAdditionalPosition >= 0) {
            et_dialog_name.setText(parentContactAdditionalList.get(contactAdditionalPosition).getName());
            et_dialog_email.setText(parentContactAdditionalList.get(contactAdditionalPosition).getEmail());
            et_dialog_phone_number.setText(parentContactAdditionalList.get(contactAdditionalPosition).getPhone());
            et_dialog_cell_number.setText(parentContactAdditionalList.get(contactAdditionalPosition).getCell());
            et_dialog_phone_extension.setText(parentContactAdditionalList.get(contactAdditionalPosition).getExtension());
            et_dialog_cell_extention.setText(parentContactAdditionalList.get(contactAdditionalPosition).getCellExtension());
            btn_save.setText(getResources().getString(R.string.btn_save));
        } else {
            btn_delete.setVisibility(View.GONE);
        }
        btn_delete.setOnClickListener(v -> {
            // Removing by position shifts later entries down, and rebuilding the adapter right
            // after keeps the positions in its click callbacks in line with the list.
            parentContactAdditionalList.remove(contactAdditionalPosition);
            setupContactAdapter();
            alertDialog.dismiss();

        });
        btn_save.setOnClickListener(v -> {
            String name = et_dialog_name.getText().toString();
            String email = et_dialog_email.getText().toString();
            String phoneNumber = et_dialog_phone_number.getText().toString();
            String cell = et_dialog_cell_number.getText().toString();
            String phoneExtension = et_dialog_phone_extension.getText().toString();
            String cellExtension = et_dialog_cell_extention.getText().toString();
            // The checks run in order and stop at the first failure: name, then email through
            // HelperMethods.isValidEmail, then at least one valid phone or cell number.
            if (!HelperMethods.checkForValidString(name)) {
                et_dialog_name.setError("Please enter valid Name");
            } else if (!HelperMethods.isValidEmail(email)) {
                et_dialog_email.setError(getResources().getString(R.string.err_email));
            } else if (HelperMethods.checkForValidString(phoneNumber) || HelperMethods.checkForValidString(cell)) {
                Contact contact = new Contact();
                // When editing an entry whose contact id is positive, the stored Contact object is
                // changed in place. Fields left empty then keep their earlier values instead of
                // being cleared. Otherwise a new Contact gets contactId, which is 0 for dialogs
                // opened by the add button.
                if (contactId > 0 && contactAdditionalPosition >= 0) {
                    ParentModel contact1 = parentContactAdditionalList.get(contactAdditionalPosition);
                    contact = contact1.getContact();
                } else {
                    contact.setContactID(contactId);
                }
                if (!name.isEmpty()) {
                    contact.setName(name);
                }
                if (!email.isEmpty()) {
                    contact.setEmail(email);
                }
                if (!phoneNumber.isEmpty()) {
                    contact.setPhone(phoneNumber);

                }
                if (!cell.isEmpty()) {
                    contact.setCell(cell);

                }
                // An extension is stored only with its own number, so an extension typed without a
                // phone or cell number is dropped.
                if (!phoneNumber.isEmpty() && !phoneExtension.isEmpty())
                    contact.setExtension(phoneExtension);
                if (!cell.isEmpty() && !cellExtension.isEmpty())
                    contact.setCellExtension(cellExtension);
                // Every additional contact saved here gets the CONTACT_INSURED type, whatever was
                // there before.
                contact.setContactType(Constants.CONTACT_INSURED);
                ParentModel parentModel = new ParentModel(contact);
                // The new or replaced entry is set to start expanded in the rebuilt list.
                parentModel.setInitiallyExpanded(true);
                if (contactAdditionalPosition >= 0) {
                    parentContactAdditionalList.set(contactAdditionalPosition, parentModel);
                } else {
                    parentContactAdditionalList.add(parentModel);
                }
                setupContactAdapter();
                alertDialog.dismiss();
            } else if (!HelperMethods.checkForValidString(phoneNumber)) {
                et_dialog_phone_number.setError(getResources().getString(R.string.err_phone));
            } else if (!HelperMethods.checkForValidString(cell)) {
                et_dialog_cell_number.setError(getResources().getString(R.string.err_phone));
            }

        });

        iv_close.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
    }

    /**
     * Builds a new adapter over the shared list on every change. Its callbacks resolve positions
     * against parentContactAdditionalList at click time, so an item click opens the edit dialog
     * with that entry's contact id and index.
     */
    private void setupContactAdapter() {
        contactsAdapter = new ContactsJobCreateInsuredAdapter(mActivity, parentContactAdditionalList, new ContactsJobCreateInsuredAdapter.SetItemClickListener() {
            @Override
            public void onItemClickListener(int position, boolean contactParent) {
                createEditContactDialog(parentContactAdditionalList.get(position).getContactID(), position);
            }

            @Override
            public void onChildItemClickListener(int position, String value) {
                if (!value.isEmpty()) {
                    // A child position of 0 is handled as an email address and any other position
                    // as a phone number to dial. Empty values are ignored.
                    if (position == 0) {
                        HelperMethods.sendEmail(mContext, value, "DKI", "");
                    } else {
                        HelperMethods.dialContactPhone(mContext, value);
                    }
                }
            }
        });
        rv_contacts_additional.setAdapter(contactsAdapter);
    }

    private void updateAdapterContactDetails(List<CustomerContactDetailModel> updatedList) {
        // A new adapter is built over the same list object rather than a copy, so later changes to
        // contactDetailList show up once the next adapter is set.
        AddContactDetailAdapter contactDetailAdapter = new AddContactDetailAdapter(mContext, this, (ArrayList<CustomerContactDetailModel>) updatedList);
        rv_add_contact.setAdapter(contactDetailAdapter);
    }

    /**
     * Writes nothing if validation fails. On success, the lists in the activity are cleared before
     * being filled, so pressing next again replaces their contents instead of adding duplicates,
     * and the activity's validate flag is set to true.
     */
    public void nextClicked() {
        if (checkForValidation()) {
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setCustomerName(name);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setCustomerAddress(address);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setCustomerCity(city);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setCustomerAddressUnit(unit);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setCustomerPostalCode(postal_code);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setCustomerProvince(province);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setCustomerCountry(country);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setCustomerEmail(email);
            ((CreateJobActivity) getActivity()).customerContactDetailModels.clear();
            ((CreateJobActivity) getActivity()).customerContactDetailModels.addAll(contactDetailList);
            ((CreateJobActivity) getActivity()).contactAdditionalList.clear();
            ((CreateJobActivity) getActivity()).contactAdditionalList.addAll(convertContactAddtionalList());
            ((CreateJobActivity) getActivity()).validate = true;
        }
    }

    /**
     * Wraps each additional contact in a new ContactAdditional, keeping list order. The loop
     * variable is typed Contact, so each ParentModel is used directly as a Contact.
     */
    private List<ContactAdditional> convertContactAddtionalList() {
        List<ContactAdditional> contactAdditionals = new ArrayList<>();
        if (parentContactAdditionalList != null) {
            for (Contact contact : parentContactAdditionalList) {
                contactAdditionals.add(new ContactAdditional(contact));
            }

        }
        return contactAdditionals;
    }

    /**
     * Reads every form field into the fragment's fields before checking them, so nextClicked sends
     * the values shown at that moment.
     */
    private boolean checkForValidation() {
        validate = false;
        name = et_name.getText().toString();
        address = et_address.getText().toString();
        unit = et_unit.getText().toString();
        postal_code = et_postal_code.getText().toString();
        email = et_email.getText().toString();
        city = et_city.getText().toString();
        // Raw positions are read here. Position 0 fails the province check, and the one-step shift
        // is applied after the checks.
        province = sp_province.getSelectedItemPosition();
        country = sp_country.getSelectedItemPosition();

        if (!HelperMethods.checkForValidString(name)) {
            et_name.setError("Please enter valid name");
            et_name.requestFocus();
        } else if (!HelperMethods.checkForValidString(address)) {
            et_address.setError("Please enter valid address");
            et_address.requestFocus();
        } else if (!HelperMethods.checkForValidString(city)) {
            et_city.setError("Please enter valid city");
            et_city.requestFocus();
        } else if (province == 0) {
            // Only a toast is shown for a missing province; no field gets an error or focus.
            HelperMethods.showToast("Please select province", mContext);
        } else if (!HelperMethods.checkForValidString(email)) {
            // Email is optional
            validate = true;
        } else if (!HelperMethods.isValidEmail(email)) {
            et_email.setError(getResources().getString(R.string.err_email));
            et_email.requestFocus();

        } else {
            validate = true;
        }
        // This runs whether or not validation passed, so a selected position of 4 is stored as
        // province 3.
        province = province - 1;

        return validate;
    }

    @Override
    public void actionRequest(CustomerContactDetailModel detailModel, int position, Constants.TYPE type) {


        // A CLOSE request removes the phone entry at that position and rebuilds the list. Every
        // other request type reopens the phone dialog in edit mode for that entry.
        if (type.equalsName(String.valueOf(Constants.TYPE.CLOSE))) {
            contactDetailList.remove(position);
            updateAdapterContactDetails(contactDetailList);
        } else {
            dialogAddContact(true, position, detailModel);
        }
    }
}
