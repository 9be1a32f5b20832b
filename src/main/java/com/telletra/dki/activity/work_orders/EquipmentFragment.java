/*
 * Lets the user build the supply and equipment lists of a work order and then save it, save and
 * send it, or convert it to a time sheet through the hosting WorkOrderActivity. Two in-memory
 * lists, selectedSupplies and selectedEquipment, back two RecyclerViews. Their entries come from
 * the shared WorkOrderUtilities instance in edit mode, or from two add dialogs that combine an
 * autocomplete field with a quantity field. The row adapters report deletions and quantity edits
 * back through the SupplyInterface and EquipmentInterface callbacks, which change the lists by
 * position. Before any save or conversion, createWorkOrderModel hands both lists to
 * WorkOrderUtilities and the activity validates the model; the adapters created in prepareViews
 * must exist before initValues, a dialog or a callback uses them.
 */
package com.telletra.dki.activity.work_orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.adapter.EquipmentListAdapter;
import com.telletra.dki.adapter.SupplyListAdapter;
import com.telletra.dki.adapter.autocomplete.EquipmentWOListArrayAdapter;
import com.telletra.dki.adapter.autocomplete.SupplyListArrayAdapter;
import com.telletra.dki.components.CustomAutoCompleteTextView;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.dbhelper.schemas.SupplyListSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.equipment.EquipmentList;
import com.telletra.dki.model.orders.WoEquipment;
import com.telletra.dki.model.supplies.Supply;
import com.telletra.dki.model.supplies.SupplyList;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * The Equipments and Supplies Fragment
 * <p/>
 */
public class EquipmentFragment extends BaseFragment implements View.OnClickListener, SupplyInterface, EquipmentInterface {

    /**
     * Log tag used by createWorkOrderModel.
     */
    private static final String TAG = "EquipmentFragment";

    // region ========================================UI REFERENCES DECLARATION============================================================

    /*Save button*/
    private CustomButton mBtnSave, btn_convert_time_sheet;
    private CustomButton btn_save_send;

    private RecyclerView rv_supplies;
    private RecyclerView rv_equipment;
    private Button btn_add_supplies;
    private SupplyListAdapter suppliesAdapter;
    private Button btn_add_equipment;
    private EquipmentListAdapter equipmentAdapter;

    // endregion

    // region ========================================LOCAL VARIABLES DECLARATION==========================================================

    private List<SupplyList> supplyLists;

    /**
     * Source for the equipment dialog's autocomplete; it is replaced by loadEquipmentList each
     * time that dialog opens.
     */
    private List<EquipmentList> equipmentList = new ArrayList<>();
    // endregion

    private List<WoEquipment> selectedEquipment = new ArrayList<>();
    /**
     * Working list of supplies shown in rv_supplies. Together with selectedEquipment above, it is
     * what createWorkOrderModel passes to WorkOrderUtilities, and the adapter callbacks index into
     * it by row position, so its order must match the displayed rows.
     */
    private List<Supply> selectedSupplies = new ArrayList<>();


    // region ========================================ONCREATEVIEW============================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only inflates the layout; initComponents looks up the views, setListener wires the
        // clicks and prepareViews builds the adapters.
        return inflater.inflate(R.layout.fragment_equipments, container, false);
    }

    // endregion

    //region ========================================INITIALIZE UI REFERENCES============================================================

    @Override
    public void initComponents(View rootView) {

        mBtnSave = (CustomButton) rootView.findViewById(R.id.save);
        btn_save_send = (CustomButton) rootView.findViewById(R.id.btn_save_send);
        btn_convert_time_sheet = (CustomButton) rootView.findViewById(R.id.btn_convert_time_sheet);

        rv_supplies = (RecyclerView) rootView.findViewById(R.id.rv_supplies);
        btn_add_supplies = (Button) rootView.findViewById(R.id.btn_add_supplies);
        rv_equipment = (RecyclerView) rootView.findViewById(R.id.rv_equipment);
        btn_add_equipment = (Button) rootView.findViewById(R.id.btn_add_equipment);
    }

    // endregion

    //region ========================================SET LISTENERS=============================================================

    @Override
    public void setListener() {

        // All five buttons are routed to the single onClick below, which switches on the view id.
        mBtnSave.setOnClickListener(this);
        btn_save_send.setOnClickListener(this);
        btn_convert_time_sheet.setOnClickListener(this);
        btn_add_supplies.setOnClickListener(this);
        btn_add_equipment.setOnClickListener(this);
    }

    // endregion

    // region ========================================ALL VIEW PREPARATION HERE============================================================

    @Override
    public void prepareViews() {

        rv_supplies.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Each adapter receives the fragment's own list and this fragment as the target for delete
        // and quantity-edit callbacks.
        suppliesAdapter = new SupplyListAdapter(mContext, selectedSupplies, this);
        rv_supplies.setAdapter(suppliesAdapter);

        rv_equipment.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        equipmentAdapter = new EquipmentListAdapter(mContext, selectedEquipment, this);
        rv_equipment.setAdapter(equipmentAdapter);
    }

    /**
     * Acts only in edit mode: it shows both save buttons, merges existing equipment through
     * setEquipments, then rebuilds selectedSupplies from getSuppliesNeeded. Both adapters must
     * already exist, so prepareViews has to run first.
     */
    public void initValues() {
        if (WorkOrderActivity.isEdit) {

            // A fresh list replaces the one the adapter was built with, so updateList below must
            // hand it over; later adds, deletes and edits act on this new list.
            selectedSupplies = new ArrayList<>();
            mBtnSave.setVisibility(View.VISIBLE);
            btn_save_send.setVisibility(View.VISIBLE);
            setEquipments();
            if(WorkOrderUtilities.getInstance() != null && WorkOrderUtilities.getInstance().getSuppliesNeeded() != null && !WorkOrderUtilities.getInstance().getSuppliesNeeded().isEmpty()){
                for(int i = 0; i < WorkOrderUtilities.getInstance().getSuppliesNeeded().size(); i++){
                    String supName = WorkOrderUtilities.getInstance().getSuppliesNeeded().get(i).getSuName();
                    int supId = WorkOrderUtilities.getInstance().getSuppliesNeeded().get(i).getSupplyID();

                    Supply supply = new Supply();
                    supply.setSupplyID(supId);
                    supply.setQuantity(WorkOrderUtilities.getInstance().getSuppliesNeeded().get(i).getQuantity());
                    supply.setName(supName);
                    // Duplicates are dropped by supply id; for example, needed supplies with ids
                    // 4, 7 and 4 give two rows, because isSupplyUnique finds the first 4 already
                    // in the list.
                    if(isSupplyUnique(supId)) {
                        selectedSupplies.add(supply);
                    }
                }
                suppliesAdapter.updateList(selectedSupplies);
                suppliesAdapter.notifyDataSetChanged();

                // role 3: mobile technician
                if(returnRoles() == 3) {
                    setUpMobileTechnicianView();
                }
            }
        }
    }

    // endregion

    // region================================================ON Destroy====================================================================
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // endregion

    // region ========================================BUTTON CLICK ACTIONS============================================================

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save: {
                // The email flag is the only difference between save and save-and-send; both then
                // take the same path.
                WorkOrderUtilities.getInstance().setEmail(false);
                saveSendWorkOrder();
                break;
            }
            case R.id.btn_save_send: {
                WorkOrderUtilities.getInstance().setEmail(true);
                saveSendWorkOrder();
                break;
            }
            case R.id.btn_add_equipment: {
                addEquipmentDialog();
                break;
            }
            case R.id.btn_add_supplies: {
                addSupplyDialog();
                break;
            }
            case R.id.btn_convert_time_sheet: {
                // The lists are pushed to WorkOrderUtilities first, so the shared model holds the
                // current supplies and equipment when the activity validates it.
                createWorkOrderModel();
                if (((WorkOrderActivity) mActivity).validateWorkOrderModel()) {
                    ((WorkOrderActivity) mActivity).convertTimeSheetDialog();
                }

                break;
            }
        }
    }

    /**
     * Passes false to callUserWOScheduled for an existing order (edit mode with a work order id
     * above zero) and true otherwise. Nothing is sent when validateWorkOrderModel fails.
     */
    private void saveSendWorkOrder() {
        HelperMethods.hideKeyboard(getActivity());
        createWorkOrderModel();
        // The null check has to come first because the id is unboxed for the comparison with zero.
        if (WorkOrderActivity.isEdit && WorkOrderUtilities.getInstance().getWorkOrderID() != null && WorkOrderUtilities.getInstance().getWorkOrderID() > 0) {
            if (((WorkOrderActivity) mActivity).validateWorkOrderModel()) {
                ((WorkOrderActivity) mActivity).callUserWOScheduled(false);
            }
        } else {
            if (((WorkOrderActivity) mActivity).validateWorkOrderModel()) {
                ((WorkOrderActivity) mActivity).callUserWOScheduled(true);
            }
        }
    }

    // endregion

    /**
     * Method to create work Order model
     *
     * @return always true
     */
    public boolean createWorkOrderModel() {
        Log.e(TAG, "createWorkOrderModel");
        // This runs before every validation, so the shared model reflects the lists as they stand
        // at click time.
        WorkOrderUtilities.getInstance().setSupplies(selectedSupplies);
        WorkOrderUtilities.getInstance().setWoEquipment(selectedEquipment);

        return true;
    }


    /**
     * Opens a dialog for picking one supply from the logged-in user's stored supply list and
     * giving it a quantity. The picked supply is copied field by field into the local supplyList
     * holder, which the create button then reads. A Supply row is appended only if a supply with
     * an id above zero was picked and the quantity parses to a value above zero.
     */
    private void addSupplyDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_add_autocomplete_qty, null);
        dialog.setView(dialogView);

        // Holder shared by the item-click and create lambdas; it is filled only by a pick that is
        // not already in selectedSupplies.
        SupplyList supplyList = new SupplyList();

        CustomTextView tv_title = (CustomTextView) dialogView.findViewById(R.id.tv_title);
        CustomButton btn_create = (CustomButton) dialogView.findViewById(R.id.btn_create);
        ImageView iv_close = (ImageView) dialogView.findViewById(R.id.iv_close);
        final CustomAutoCompleteTextView ac_supplies_name = (CustomAutoCompleteTextView) dialogView.findViewById(R.id.ac_supplies_text);
        final EditText et_qty = (EditText) dialogView.findViewById(R.id.et_qty);

        tv_title.setText(getString(R.string.add_supply));
        ac_supplies_name.setHint(getString(R.string.hint_search_for_supplies));
        // For role 3 the field is explicitly enabled; for other roles it keeps whatever state the
        // layout gives it.
        if(returnRoles() == 3) {
            ac_supplies_name.setEnabled(true);
        }
        // A threshold of 1 starts suggestions after one typed character, and the focus and touch
        // listeners below open the list even when there is no text.
        ac_supplies_name.setThreshold(1);
        SupplyListSchema supplyListSchema = new SupplyListSchema(mContext);
        // Reloaded from the database each time the dialog opens; if nothing comes back, no adapter
        // is set and there is nothing to pick.
        supplyLists = supplyListSchema.fetchSupplyList(getLoggedInUser().getData().getUserID());

        if (supplyLists != null && !supplyLists.isEmpty()) {
            SupplyListArrayAdapter supplyListArrayAdapter = new SupplyListArrayAdapter(supplyLists, mContext);
            supplyListArrayAdapter.setAlwaysShow(true);
            ac_supplies_name.setAdapter(supplyListArrayAdapter);
            ac_supplies_name.setText("");
        }

        ac_supplies_name.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ac_supplies_name.showDropDown();
            }
        });

        ac_supplies_name.setOnTouchListener((v, event) -> {
            ac_supplies_name.showDropDown();
            // Returning false lets the view's own touch handling continue, so focus and cursor
            // placement still work.
            return false;
        });

        ac_supplies_name.setOnItemClickListener((parent, arg1, position, arg3) -> {

            SupplyList selectedSupply = (SupplyList) parent.getItemAtPosition(position);

            ac_supplies_name.setText(selectedSupply.getSuName());
            String branchName = ac_supplies_name.getText().toString();

            // dismiss the keypad
            HelperMethods.hideKeyboard((Activity) mContext);
            // COMPULSORY FIELDS
            if (HelperMethods.checkForValidString(branchName)) {

                // Duplicates are rejected by supply id before the holder is filled; instead, the
                // field is cleared and a toast is shown.
                if(isSupplyUnique(selectedSupply.getSupplyID())) {

                    supplyList.setSupplyID(selectedSupply.getSupplyID());
                    supplyList.setSuName(selectedSupply.getSuName());
                    supplyList.setSuDescription(selectedSupply.getSuDescription());
                    supplyList.setSuCategory(selectedSupply.getSuCategory());
                    supplyList.setQuantity(selectedSupply.getQuantity());
                    supplyList.setDefaultUOM(selectedSupply.getDefaultUOM());
                    supplyList.setDateUpdated(selectedSupply.getDateUpdated());
                    supplyList.setUpdatedBy(selectedSupply.getUpdatedBy());
                } else {
                    ac_supplies_name.setText(null);
                    HelperMethods.showToast(getString(R.string.err_supply_already_added), mContext);
                }
            }
        });

        final AlertDialog alertDialog = dialog.create();
        // The transparent window background lets the inflated layout's own background show in
        // place of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        iv_close.setOnClickListener(v -> alertDialog.dismiss());
        btn_create.setOnClickListener(v -> {

            // The dialog closes before any check, so after an error toast the user has to open it
            // again.
            alertDialog.dismiss();
            int quantity;
            try{
                // Empty or non-numeric text such as "" or "2x" throws and becomes 0, which
                // triggers the quantity toast. "-3" parses, but fails the greater-than-zero test
                // in the same way.
                quantity = Integer.parseInt(et_qty.getText().toString());
            } catch (NumberFormatException e){
                e.printStackTrace();
                quantity =0;
            }

            // An id above zero shows that a unique supply was picked; if it is not, the
            // invalid-supply toast is shown before the quantity is even checked.
            if (supplyList.getSupplyID() > 0) {
                if (quantity > 0) {
                    supplyList.setQuantity(quantity);
                    Supply supply = new Supply();
                    supply.setSupplyID(supplyList.getSupplyID());
                    supply.setQuantity(quantity);
                    supply.setName(supplyList.getSuName());
                    selectedSupplies.add(supply);
                    suppliesAdapter.updateList(selectedSupplies);
                    suppliesAdapter.notifyDataSetChanged();
                } else {
                    HelperMethods.showToast(getString(R.string.no_supply_quantity), mContext);
                }
            } else {
                HelperMethods.showToast(getString(R.string.err_valid_supply), mContext);
            }
        });
    }

    /**
     * Linear scan of selectedSupplies by supply id; returns true for an empty list.
     */
    private boolean isSupplyUnique(int supplyID) {
        for(Supply supply : selectedSupplies) {
            if(supply.getSupplyID() == supplyID) {
                return false;
            }
        }
        return true;
    }

    /**
     * Equipment is keyed by its equipment type, which holds the id of the picked EquipmentList
     * entry, so two picks of the same category count as duplicates.
     */
    private boolean isEquipmentUnique(int equipmentID) {
        for(WoEquipment equipment : selectedEquipment) {
            if(equipment.getEquipmentType() == equipmentID) {
                return false;
            }
        }
        return true;
    }

    private void setUpMobileTechnicianView() {

    }
    /**
     * Follows the same dialog layout and flow as addSupplyDialog, including the autocomplete view
     * with the supplies id. The choices, however, come from the fixed loadEquipmentList. The
     * WoEquipment holder itself becomes the new list entry once its type and quantity pass the
     * checks.
     */
    private void addEquipmentDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_add_autocomplete_qty, null);
        dialog.setView(dialogView);

        // Its equipment type is set only by a pick that passes isEquipmentUnique; the create
        // button tests that type for null and for being above zero.
        WoEquipment woEquipment = new WoEquipment();

        CustomTextView tv_title = (CustomTextView) dialogView.findViewById(R.id.tv_title);
        CustomButton btn_create = (CustomButton) dialogView.findViewById(R.id.btn_create);
        ImageView iv_close = (ImageView) dialogView.findViewById(R.id.iv_close);
        final CustomAutoCompleteTextView ac_supplies_name = (CustomAutoCompleteTextView) dialogView.findViewById(R.id.ac_supplies_text);
        final EditText et_qty = (EditText) dialogView.findViewById(R.id.et_qty);

        tv_title.setText(getString(R.string.add_equipment));
        ac_supplies_name.setHint(getString(R.string.hint_search_for_equipment));
        if(returnRoles() == 3) {
            ac_supplies_name.setEnabled(true);
        }
        ac_supplies_name.setThreshold(1);
        equipmentList = loadEquipmentList();

        if (equipmentList != null && !equipmentList.isEmpty()) {
            EquipmentWOListArrayAdapter equipmentListArrayAdapter = new EquipmentWOListArrayAdapter(equipmentList, mContext);
            equipmentListArrayAdapter.setAlwaysShow(true);
            ac_supplies_name.setAdapter(equipmentListArrayAdapter);
            ac_supplies_name.setText("");
        }

        ac_supplies_name.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ac_supplies_name.showDropDown();
            }
        });

        ac_supplies_name.setOnTouchListener((v, event) -> {
            ac_supplies_name.showDropDown();
            return false;
        });

        ac_supplies_name.setOnItemClickListener((parent, arg1, position, arg3) -> {

            EquipmentList selectedEquipment = (EquipmentList) parent.getItemAtPosition(position);

            ac_supplies_name.setText(selectedEquipment.getEquipmentName());
            String branchName = ac_supplies_name.getText().toString();

            // dismiss the keypad
            HelperMethods.hideKeyboard((Activity) mContext);
            // COMPULSORY FIELDS
            if (HelperMethods.checkForValidString(branchName)) {
                // A duplicate pick leaves the holder untouched, and the clearing and toast mirror
                // the supply dialog.
                if(isEquipmentUnique(selectedEquipment.getEquipmentID())) {

                    woEquipment.setEquipmentType(selectedEquipment.getEquipmentID());
                    woEquipment.setName((selectedEquipment.getEquipmentName()));
                } else {
                    ac_supplies_name.setText(null);
                    HelperMethods.showToast(getString(R.string.err_equipment_already_added), mContext);
                }

            }
        });

        final AlertDialog alertDialog = dialog.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        iv_close.setOnClickListener(v -> alertDialog.dismiss());
        btn_create.setOnClickListener(v -> {

            alertDialog.dismiss();
            int quantity;
            try{
                // Parsing follows the supply dialog: unparseable text becomes 0 and is then
                // rejected with the equipment quantity toast.
                quantity = Integer.parseInt(et_qty.getText().toString());
            } catch (NumberFormatException e){
                e.printStackTrace();
                quantity =0;
            }

            if (woEquipment.getEquipmentType() != null && woEquipment.getEquipmentType() > 0) {
                if (quantity > 0) {
                    woEquipment.setQuantity(quantity);
                    // The holder object itself is added, so each opening of the dialog has to
                    // create its own WoEquipment.
                    selectedEquipment.add(woEquipment);
                    equipmentAdapter.updateList(selectedEquipment);
                    equipmentAdapter.notifyDataSetChanged();
                } else {
                    HelperMethods.showToast(getString(R.string.no_equipment_quantity), mContext);
                }
            } else {
                HelperMethods.showToast(getString(R.string.err_valid_equipment), mContext);
            }
        });
    }

    /**
     * Copies each WoEquipment in the shared model into a new entry with the same type and
     * quantity. The name is resolved from the type through HelperMethods.getEquipmentCategories,
     * and types already in selectedEquipment are skipped. Unlike the supply handling in
     * initValues, it appends to the existing list instead of starting a new one.
     */
    private void setEquipments() {
        if (WorkOrderUtilities.getInstance() != null && WorkOrderUtilities.getInstance().getWoEquipment() != null) {
            for(int i = 0 ; i < WorkOrderUtilities.getInstance().getWoEquipment().size();i++){

                int equiId = WorkOrderUtilities.getInstance().getWoEquipment().get(i).getEquipmentType();
                WoEquipment woEquipment = new WoEquipment();

                woEquipment.setEquipmentType(equiId);
                woEquipment.setQuantity(WorkOrderUtilities.getInstance().getWoEquipment().get(i).getQuantity());
                woEquipment.setName(HelperMethods.getEquipmentCategories(mContext, equiId));
                if(isEquipmentUnique(equiId)) {
                    selectedEquipment.add(woEquipment);
                }
            }
            equipmentAdapter.updateList(selectedEquipment);
            equipmentAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Fixed catalogue of equipment categories with explicit ids, in which id 4 is not listed. The
     * id of a picked entry becomes the WoEquipment type, which setEquipments later turns back into
     * a name.
     */
    private List<EquipmentList> loadEquipmentList() {
        List<EquipmentList> equipmentLists = new ArrayList<>();
        equipmentLists.add(new EquipmentList(1, getString(R.string.hm_equipment_categories_heaters)));
        equipmentLists.add(new EquipmentList(2, getString(R.string.hm_equipment_categories_dehumidifier)));
        equipmentLists.add(new EquipmentList(3, getString(R.string.hm_equipment_categories_hydroxyl)));
        equipmentLists.add(new EquipmentList(5, getString(R.string.hm_equipment_categories_extractor)));
        equipmentLists.add(new EquipmentList(6, getString(R.string.hm_equipment_categories_hydrosensor)));
        equipmentLists.add(new EquipmentList(7, getString(R.string.hm_equipment_categories_miscellaneous)));
        equipmentLists.add(new EquipmentList(8, getString(R.string.hm_equipment_categories_air_scrubber)));
        equipmentLists.add(new EquipmentList(9, getString(R.string.hm_equipment_categories_power)));
        equipmentLists.add(new EquipmentList(10, getString(R.string.hm_equipment_categories_amplifier)));
        equipmentLists.add(new EquipmentList(11, getString(R.string.hm_equipment_categories_ultra_violet)));
        equipmentLists.add(new EquipmentList(12, getString(R.string.hm_equipment_categories_vapor_shark)));
        equipmentLists.add(new EquipmentList(13, getString(R.string.hm_equipment_categories_air_mover)));
        equipmentLists.add(new EquipmentList(14, getString(R.string.hm_equipment_categories_blaster)));
        equipmentLists.add(new EquipmentList(15, getString(R.string.hm_equipment_categories_fogger)));
        equipmentLists.add(new EquipmentList(16, getString(R.string.hm_equipment_categories_ozone_generator)));
        equipmentLists.add(new EquipmentList(17, getString(R.string.hm_equipment_categories_power_supply)));
        equipmentLists.add(new EquipmentList(18, getString(R.string.hm_equipment_categories_pressure_water)));
        equipmentLists.add(new EquipmentList(19, getString(R.string.hm_equipment_categories_vacuum)));
        equipmentLists.add(new EquipmentList(20, getString(R.string.hm_equipment_categories_office_electronics)));
        equipmentLists.add(new EquipmentList(21, getString(R.string.hm_equipment_categories_contents_handling)));
        equipmentLists.add(new EquipmentList(22, getString(R.string.hm_equipment_categories_tools)));
        equipmentLists.add(new EquipmentList(23, getString(R.string.hm_equipment_categories_deodorization)));

        return equipmentLists;
    }

    /**
     * Called by the supply row adapter; position must be a valid index into selectedSupplies,
     * which the adapter shows in the same order.
     */
    @Override
    public void deleteSupply(int position) {
        selectedSupplies.remove(position);
        suppliesAdapter.updateList(selectedSupplies);
        suppliesAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChangedSupply(Editable s, int position) {
        // Parses the edited quantity for the row at position. Text such as "" after clearing the
        // field throws, is logged and leaves the stored quantity unchanged, while "0" is stored as
        // 0 because no range check is made here.
        String quantity = s.toString();
        try{
            int qty = Integer.parseInt(quantity);
            selectedSupplies.get(position).setQuantity(qty);
            suppliesAdapter.updateList(selectedSupplies);
        } catch (NumberFormatException e){
            e.printStackTrace();
        }
    }

    @Override
    public void deleteEquipment(int position) {
        // Mirrors deleteSupply for the equipment rows; position must index selectedEquipment.
        selectedEquipment.remove(position);
        equipmentAdapter.updateList(selectedEquipment);
        equipmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChangedEquipment(Editable s, int position) {
        // Same parsing rule as afterTextChangedSupply: unparseable text leaves the equipment's
        // stored quantity as it was.
        String quantity = s.toString();
        try{
            int qty = Integer.parseInt(quantity);
            selectedEquipment.get(position).setQuantity(qty);
            equipmentAdapter.updateList(selectedEquipment);
        } catch (NumberFormatException e){
            e.printStackTrace();
        }
    }
}
