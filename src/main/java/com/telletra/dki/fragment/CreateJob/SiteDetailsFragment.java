/*
 * Collects the loss-site address and a list of site contacts, then on Next writes them into
 * CreateJobActivity's shared objectJobCreateRequestModel and siteContactDetailModels. The country
 * spinner drives the province spinner: a country change swaps the province list, and province is
 * stored as spinner row minus one, so row 0 means none. The copy button fills the address from the
 * customer fields of the same model and queues the province row so it survives that swap. Contacts
 * are added or edited in an AlertDialog, and the adapter calls actionRequest to start an edit.
 */
package com.telletra.dki.fragment.CreateJob;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.activity.CreateJobActivity;
import com.telletra.dki.adapter.AddSiteContactDetailAdapter;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.simpleitemdecoration.linear.DividerItemDecoration;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.jobcreate.SiteContactDetailModel;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs a CreateJobActivity host, because the copy and Next paths cast getActivity() to it and use
 * its public fields directly.
 */
public class SiteDetailsFragment extends BaseFragment implements View.OnClickListener, AddSiteContactDetailAdapter.ItemClick {

    private static final String TAG = SiteDetailsFragment.class.getSimpleName();
    private CustomTextView btn_add_original_estimate;
    private CustomButton btn_cpy_address;
    private RecyclerView rv_site_contact;


    private CustomEditText et_address;
    private CustomEditText et_unit;
    private CustomEditText et_city;
    private CustomEditText et_postal_code;
    private Spinner sp_province;
    private Spinner sp_country;

    /**
     * Contacts entered here; they are copied into the activity's list only when Next passes
     * validation.
     */
    private List<SiteContactDetailModel> siteContactDetailList = new ArrayList<>();
    private boolean validate = false;
    /**
     * Country row last copied from the customer, used only for the comparison in the country
     * listener.
     */
    private int countryCustomer;
    /**
     * Province spinner row minus one, so -1 means the placeholder row 0 is selected.
     */
    private int province;
    /**
     * Snapshot taken by checkForValidation and written out by nextClicked, so the model gets
     * exactly the values that were validated.
     */
    private String address, unit, postal_code, city;
    private int country;
    /**
     * Province row (province + 1) to select again after the country listener swaps the province
     * adapter; -1 means nothing is pending.
     */
    private int pendingProvinceRow = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_site_details, container, false);

    }

    @Override
    public void initComponents(View view) {
        rv_site_contact = view.findViewById(R.id.rv_site_contact);
        btn_add_original_estimate = view.findViewById(R.id.btn_add_original_estimate);
        btn_cpy_address = view.findViewById(R.id.btn_cpy_address);
        et_address = view.findViewById(R.id.et_address);
        et_unit = view.findViewById(R.id.et_unit);
        et_city = view.findViewById(R.id.et_city);
        et_postal_code = view.findViewById(R.id.et_postal_code);
        sp_province = view.findViewById(R.id.sp_province);
        sp_country = view.findViewById(R.id.sp_country);
    }

    @Override
    public void setListener() {
        btn_add_original_estimate.setOnClickListener(this);
        btn_cpy_address.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        rv_site_contact.setHasFixedSize(true);
        rv_site_contact.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_site_contact.addItemDecoration(new DividerItemDecoration(dividerDrawable));

        ArrayAdapter<CharSequence> ladapter = ArrayAdapter.createFromResource(mContext, R.array.country, R.layout.row_spinner);
        // Final so the country listener can restore the default province list after the USA list
        // was shown.
        final ArrayAdapter arrayAdapter = ArrayAdapter.createFromResource(mContext, R.array.province_array, R.layout.row_spinner);
        sp_country.setAdapter(ladapter);
        sp_province.setAdapter(arrayAdapter);
        sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Row 1 of the country array gets province_usa_array and every other row gets the
                // default list. Either way the province list is replaced, so a row chosen on the
                // old list has to be set again.
                if (position == 1) {
                    ArrayAdapter adapterUSA = ArrayAdapter.createFromResource(mContext, R.array.province_usa_array, R.layout.row_spinner);
                    sp_province.setAdapter(adapterUSA);
                } else {
                    sp_province.setAdapter(arrayAdapter);
                }
                // A province copied from the customer is selected again on the new adapter.
                if (pendingProvinceRow >= 0) {
                    sp_province.setSelection(pendingProvinceRow);
                    pendingProvinceRow = -1;
                }
                // Both branches store position, so country always equals the selected country row.
                if (countryCustomer == position) {
                    country = countryCustomer;
                } else {
                    country = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Row 3 gives 2, and row 0 gives -1, which checkForValidation rejects.
                province = position - 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_original_estimate:
                dialogAddSiteContact(false, null, 0);
                break;
            case R.id.btn_cpy_address:
                cpyFromInsuredDetails();
                break;
            default:
                break;
        }
    }


    /**
     * Copies the customer address from the activity's model into the site fields. The country is
     * selected last because that selection fires the listener that reads pendingProvinceRow.
     */
    private void cpyFromInsuredDetails() {

        et_address.setText(((CreateJobActivity) getActivity()).objectJobCreateRequestModel.getCustomerAddress());
        et_unit.setText(((CreateJobActivity) getActivity()).objectJobCreateRequestModel.getCustomerAddressUnit());
        et_city.setText(((CreateJobActivity) getActivity()).objectJobCreateRequestModel.getCustomerCity());
        et_postal_code.setText(((CreateJobActivity) getActivity()).objectJobCreateRequestModel.getCustomerPostalCode());
        // Stored directly so validation sees the copied province even before the province listener
        // fires.
        province = ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.getCustomerProvince();
        // Customer province 4 selects row 5 on whichever province list is attached now.
        sp_province.setSelection(province + 1);
        countryCustomer = ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.getCustomerCountry();
        // A spinner fires no selection callback when set to the row it already shows, so the row
        // is queued only when the country will change. Queued anyway, it would be applied on a
        // later manual country change.
        if (sp_country.getSelectedItemPosition() != countryCustomer) {
            pendingProvinceRow = province + 1;
        }
        // Clears errors left by an earlier failed validation now that the fields are refilled.
        et_address.setError(null);
        et_unit.setError(null);
        et_city.setError(null);
        et_postal_code.setError(null);

        sp_country.setSelection(countryCustomer);
    }

    /**
     * With isEdit true, it prefills from siteContactDetaills and replaces the entry at pos on save.
     * With isEdit false, it appends a new contact. siteContactDetaills is only read when isEdit is
     * true, so null is fine in add mode.
     */
    public void dialogAddSiteContact(boolean isEdit, SiteContactDetailModel siteContactDetaills, final int pos) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_site_contact, null);
        dialogBuilder.setView(dialogView);
        ImageView iv_close = dialogView.findViewById(R.id.iv_close);
        final CustomEditText et_name = dialogView.findViewById(R.id.et_name);
        final CustomEditText et_relation_to_insured = dialogView.findViewById(R.id.et_relation_to_insured);
        final CustomEditText et_phone_number = dialogView.findViewById(R.id.et_phone_number);

        CustomButton btn_save = dialogView.findViewById(R.id.btn_save);

        final AlertDialog alertDialog = dialogBuilder.create();
        // A transparent window lets the dialog layout's own background show instead of the default
        // frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        if (isEdit) {
            et_name.setText(siteContactDetaills.getContactName());
            et_relation_to_insured.setText(siteContactDetaills.getContactRelation());
            et_phone_number.setText(siteContactDetaills.getContactPhone());
        }
        btn_save.setOnClickListener(v -> {
            String name = et_name.getText().toString();
            String relation_to_insured = et_relation_to_insured.getText().toString();
            String phone_number = et_phone_number.getText().toString();

            // Fields are checked in order and only the first invalid one gets an error; the dialog
            // stays open until all three pass.
            if (!HelperMethods.checkForValidString(name)) {
                et_name.setError("Please enter valid Name");
            } else if (!HelperMethods.checkForValidString(relation_to_insured)) {
                et_relation_to_insured.setError("Please enter Relation.");
            } else if (!HelperMethods.checkForValidString(phone_number)) {
                et_phone_number.setError("Please enter Phone number");
            } else {
                if (isEdit) {
                    // pos is the row the adapter reported through actionRequest, and the whole
                    // entry there is replaced.
                    siteContactDetailList.set(pos, new SiteContactDetailModel(name, relation_to_insured, phone_number));
                } else {
                    siteContactDetailList.add(new SiteContactDetailModel(name, relation_to_insured, phone_number));
                }
                // A new adapter is built over the full list after every save.
                updateAdapterContactDetails(siteContactDetailList);
                alertDialog.dismiss();
            }
        });
        iv_close.setOnClickListener(v -> alertDialog.dismiss());


    }

    private void updateAdapterContactDetails(List<SiteContactDetailModel> contactDetailsList) {
        // The cast holds because the only list passed here is siteContactDetailList, which is
        // created as an ArrayList.
        AddSiteContactDetailAdapter addSiteContactDetailAdapter = new AddSiteContactDetailAdapter(mContext, this, (ArrayList<SiteContactDetailModel>) contactDetailsList);
        rv_site_contact.setAdapter(addSiteContactDetailAdapter);
    }

    /**
     * Writes to the activity only when validation passes. Clearing before addAll replaces the
     * activity's contacts, so pressing Next twice does not duplicate them.
     */
    public void nextClicked() {
        if (checkForValidation()) {
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setLossAddress(address);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setLossCity(city);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setLossAddressUnit(unit);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setLossPostalCode(postal_code);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setLossProvince(province);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setLossCountry(country);
            ((CreateJobActivity) getActivity()).siteContactDetailModels.clear();
            ((CreateJobActivity) getActivity()).siteContactDetailModels.addAll(siteContactDetailList);
            ((CreateJobActivity) getActivity()).validate = true;


        }
    }

    /**
     * Refreshes the snapshot, then reports only the first failing rule: address, city, then
     * province. Unit, postal code and country are not checked.
     */
    private boolean checkForValidation() {
        validate = false;
        address = et_address.getText().toString();
        unit = et_unit.getText().toString();
        postal_code = et_postal_code.getText().toString();
        city = et_city.getText().toString();

        if (!HelperMethods.checkForValidString(address)) {
            et_address.setError("Please enter valid address");
            et_address.requestFocus();

        } else if (!HelperMethods.checkForValidString(city)) {
            et_city.setError("Please enter valid city");
            et_city.requestFocus();

        } else if (province < 0) {
            HelperMethods.showToast("Please select province", mContext);
        } else {
            validate = true;
        }
        return validate;
    }


    @Override
    public void actionRequest(SiteContactDetailModel siteContactDetaills, int pos) {
        if (siteContactDetaills != null) {
            dialogAddSiteContact(true, siteContactDetaills, pos);

        }
    }

}
