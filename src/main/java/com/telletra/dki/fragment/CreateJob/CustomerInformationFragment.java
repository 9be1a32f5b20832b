/*
 * Lets the user pick a customer type and then a customer of that type for job creation.
 * initComponents takes the type list from the activity's jobCreateDataModel and puts a placeholder
 * at its head. prepareViews binds that list to the type spinner, and each type selection rebuilds
 * the name spinner from that type's own customer names. The chosen IDs are kept in fields, and
 * nextClicked copies them into the activity's objectJobCreateRequestModel.
 */
package com.telletra.dki.fragment.CreateJob;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.telletra.dki.R;
import com.telletra.dki.activity.CreateJobActivity;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.jobcreate.AccountingCustomerInfo;
import com.telletra.dki.model.jobcreate.AccountingCustomerName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomerInformationFragment extends BaseFragment {

    private static final String TAG = CustomerInformationFragment.class.getSimpleName();
    private Spinner sp_customer_name, sp_customer_type;
    private List<AccountingCustomerInfo> accountingCustomerInfoList;
    private List<AccountingCustomerName> accountingCustomerNameList = new ArrayList<>();
    private boolean validate = false;
    /**
     * These stay null until a selection is made, and the placeholder entries also carry null IDs,
     * so null means no real customer was chosen.
     */
    private Integer accountingCustomerTypeID, accountingCustomerNameID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customer_information, container, false);
    }

    @Override
    public void initComponents(View view) {
        accountingCustomerInfoList = ((CreateJobActivity) getActivity()).jobCreateDataModel.getAccountingCustomerInfo();
        //add select dummy data
        AccountingCustomerInfo accountingCustomerInfo = new AccountingCustomerInfo();
        AccountingCustomerName accountingCustomerName = new AccountingCustomerName();
        accountingCustomerName.setAccountingCustomerName("Select a Customer");
        accountingCustomerName.setAccountingCustomerID(null);
        accountingCustomerInfo.setAccountingCustomerTypeID(null);
        accountingCustomerInfo.setAccountingCustomerName(Collections.singletonList(accountingCustomerName));
        accountingCustomerInfo.setAccountingCustomerType("Select a Customer Type");

        // Inserted at index 0 so it is shown first, while the real types move to position 1 onward
        // and spinner positions still match list indices.
        accountingCustomerInfoList.add(0, accountingCustomerInfo);

        sp_customer_type = view.findViewById(R.id.sp_customer_type);
        sp_customer_name = view.findViewById(R.id.sp_customer_name);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void prepareViews() {
        if (accountingCustomerInfoList != null && !accountingCustomerInfoList.isEmpty()) {
            ArrayAdapter<AccountingCustomerInfo> spinnerArrayAdapter = new ArrayAdapter<AccountingCustomerInfo>(mContext, R.layout.row_spinner, accountingCustomerInfoList);
            sp_customer_type.setAdapter(spinnerArrayAdapter);

            sp_customer_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Log.e("position", "" + position);
                    // The type ID is taken from the selected entry. The name list is then replaced
                    // with that type's names and a new adapter is bound, so the name spinner
                    // always lists customers of the current type.
                    accountingCustomerTypeID = accountingCustomerInfoList.get(position).getAccountingCustomerTypeID();
                    Log.i(TAG, "onItemSelected: " + accountingCustomerTypeID);

                    if (accountingCustomerInfoList.get(position) != null) {
                        accountingCustomerNameList = accountingCustomerInfoList.get(position).getAccountingCustomerName();
                        ArrayAdapter<AccountingCustomerName> spinnerArrayAdapterInner = new ArrayAdapter<AccountingCustomerName>(mContext, R.layout.row_spinner, accountingCustomerNameList);
                        sp_customer_name.setAdapter(spinnerArrayAdapterInner);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // This reads from accountingCustomerNameList, which the type listener replaces, so a
        // position here refers to the names of the currently selected type.
        sp_customer_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                accountingCustomerNameID = accountingCustomerNameList.get(position).getAccountingCustomerID();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    //This method used to call when next click from main create job.
    public void nextClicked() {
        // checkForValidation returns true, so both IDs are always written, as null if the
        // placeholders are still selected, and the activity's validate flag is set.
        if (checkForValidation()) {
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setAccountingCustomerType(accountingCustomerTypeID);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setAccountingCustomerName(accountingCustomerNameID);
            ((CreateJobActivity) getActivity()).validate = true;
        }
    }

    //Customer info has no required fields, so validation always passes.
    private boolean checkForValidation() {
        return true;
    }
}
