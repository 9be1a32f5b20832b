/*
 * Lets the user set a per-job moisture standard for a material type and shows the job's existing
 * standards in a list. Material types come from the logged-in user's cached categories, merged by
 * material ID and offered in an autocomplete. Picking a type from the dropdown or tapping a list
 * row fills the value editor. Saving or removing writes the local schema first. With a network the
 * drying-standard API is then called and the list is rebuilt from the database on success;
 * offline, the list is rebuilt straight away. The current selection lives in materialSelected,
 * which the text watcher, both click paths and save all share.
 */
package com.telletra.dki.activity.readings;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.activity.BaseActivity;
import com.telletra.dki.adapter.StandardsListAdapter;
import com.telletra.dki.adapter.autocomplete.MaterialTypeCategoryListArrayAdapter;
import com.telletra.dki.components.CustomAutoCompleteTextView;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.dbhelper.schemas.MaterialCategorySchema;
import com.telletra.dki.dbhelper.schemas.ReadingMaterialStandardsJobSchema;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.MaterialCategory;
import com.telletra.dki.model.MaterialType;
import com.telletra.dki.model.reading.DryingStandard;
import com.telletra.dki.model.reading.NewMaterialStandardsList;
import com.telletra.dki.model.reading.NewPsychroReadingRoomMaterials;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the save button and as the row callback of each
 * StandardsListAdapter it creates, receiving taps and removals by adapter position.
 */
public class ReadingMaterialStandardActivity extends BaseActivity implements View.OnClickListener, StandardsListAdapter.MaterialClickListener {


    CustomAutoCompleteTextView ac_material_type;
    EditText et_standard_value;
    CustomButton btn_save;
    RecyclerView rv_job_material_standards;

    /**
     * Rows shown in the list, rebuilt by setupJobDryingStandards; positions passed to
     * materialClick index into this list.
     */
    List<NewPsychroReadingRoomMaterials> newPsychroReadingRoomMaterials;
    /**
     * Job standards read from the local schema for jobId. materialRemove indexes into this list by
     * adapter position, and it is refetched after each successful server call.
     */
    List<NewMaterialStandardsList> jobStandardsList;
    /**
     * Reopened for every database step and closed right after, so no connection is held between
     * calls.
     */
    ReadingMaterialStandardsJobSchema readingMaterialStandardsJobSchema;
    private CustomTextView tv_no_data_found;
    /**
     * Current editing target: a placeholder, a list row object, or either of these with a dropdown
     * pick's type name and ID written onto it. Save reads its type ID and writes its moisture
     * content.
     */
    NewPsychroReadingRoomMaterials materialSelected;
    MaterialType materialTypeSelected;
    /**
     * Material types with one entry per material ID, each carrying parallel lists of category IDs
     * and names; stays null when the category fetch returns null.
     */
    List<MaterialType> materialTypeList;
    /**
     * Job whose standards are shown; stays 0 when the intent carries no key_main_job_id extra.
     */
    private int jobId;
    /**
     * Second source for the prefilled value, searched only when the picked type has no matching
     * job standard.
     */
    private List<NewMaterialStandardsList> materialStandardsLists = new ArrayList<>();
    /**
     * Set while materialClick rewrites the autocomplete text, so the text watcher does not treat
     * that programmatic change as a user edit and reset the selection.
     */
    private boolean isMaterialItemClicked = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up in initComponents come from this layout.
        setContentView(R.layout.fragment_reading_material_standard);
    }


    @Override
    public void initComponents() {

        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // Falls back to 0 when the extra is missing; when the bundle itself is null, jobId
            // keeps its default of 0.
            jobId = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : 0;
        }


        initializeToolbar("Drying Standard", false);
        handleToolbarActions();
        btn_save = findViewById(R.id.btn_save);
        rv_job_material_standards = findViewById(R.id.rv_job_material_standards);
        tv_no_data_found = findViewById(R.id.tv_no_data_found);
        et_standard_value = findViewById(R.id.et_standard_value);
        ac_material_type = findViewById(R.id.ac_material_type);
    }

    @Override
    public void setListener() {
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_save:
                saveMaterialStandardJob();
                break;
        }
    }

    @Override
    public void prepareViews() {
        materialStandardInit();
    }

    private void materialStandardInit() {
        // Filtering starts after one typed character, while the focus and touch listeners below
        // open the dropdown even with no text.
        ac_material_type.setThreshold(1);

        MaterialCategorySchema materialCategorySchema = new MaterialCategorySchema(mContext);
        // Categories for the logged-in user; the schema is closed as soon as they are read.
        List<MaterialCategory> categoryList = materialCategorySchema.fetchCategoryList(getLoggedInUser().getData().getUserID());
        materialCategorySchema.closeDB();

        readingMaterialStandardsJobSchema = new ReadingMaterialStandardsJobSchema(mContext);
        // Loaded before the material list is built because setupJobDryingStandards and the
        // dropdown handlers both read it.
        jobStandardsList = readingMaterialStandardsJobSchema.fetchReadingMaterialDataList(jobId);
        readingMaterialStandardsJobSchema.closeDB();


        // Group material types, collecting their category names in sorted order
        if (categoryList != null) {
            // A material found in several categories keeps the first MaterialType instance seen,
            // and later categories are merged into it. Example: type 5 first met under "Walls"
            // gets ["Walls"]; met again under "Ceilings", "Walls".compareToIgnoreCase("Ceilings")
            // is positive, so "Ceilings" goes in at position 0, giving ["Ceilings", "Walls"].
            materialTypeList = new ArrayList<>();
            for (MaterialCategory materialCategory : categoryList) {
                if (materialCategory.getMaterialTypeList() != null) {
                    for (MaterialType materialType : materialCategory.getMaterialTypeList()) {
                        boolean isAddNew = true;
                        for (MaterialType item : materialTypeList) {
                            if (item.getMaterialID() == materialType.getMaterialID()) {
                                isAddNew = false;
                                boolean isInserted = false;
                                int pos = 0;
                                for (String cat : item.getCategoriesStr()) {
                                    int compare = cat.compareToIgnoreCase(materialCategory.getCategoryName());
                                    if (compare > 0) {
                                        isInserted = true;
                                        // Category IDs are inserted at the same index as the names
                                        // so the two lists stay parallel.
                                        item.getCategories().add(pos, materialType.getCategoryID());
                                        item.getCategoriesStr().add(pos, materialCategory.getCategoryName());
                                        break;
                                    }
                                    pos++;
                                }

                                // No existing name sorts after the new one, so the category is
                                // appended at the end.
                                if (!isInserted) {
                                    item.getCategories().add(materialType.getCategoryID());
                                    item.getCategoriesStr().add(materialCategory.getCategoryName());
                                }
                                break;
                            }
                        }
                        if (isAddNew) {
                            List<Integer> categories = new ArrayList<>();
                            categories.add(materialType.getCategoryID());
                            // The fetched MaterialType object is changed in place to carry its
                            // category lists rather than being copied.
                            materialType.setCategories(categories);

                            List<String> categoriesStr = new ArrayList<>();
                            categoriesStr.add(materialCategory.getCategoryName());
                            materialType.setCategoriesStr(categoriesStr);

                            materialTypeList.add(materialType);
                        }
                    }
                }
            }
            // Sorts by material name with case-sensitive String.compareTo, so names with uppercase
            // initials come before lowercase ones.
            Collections.sort(materialTypeList, (i, j) -> i.getMaterialName().compareTo(j.getMaterialName()));
            MaterialTypeCategoryListArrayAdapter materialTypesAdapter = new MaterialTypeCategoryListArrayAdapter(materialTypeList, mContext);
            materialTypesAdapter.setAlwaysShow(true);
            ac_material_type.setAdapter(materialTypesAdapter);
            ac_material_type.setText("");
        }

        ac_material_type.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ac_material_type.showDropDown();
            }
        });

        // Returning false lets normal touch handling, such as focus and cursor placement, still
        // run.
        ac_material_type.setOnTouchListener((v, event) -> {
            ac_material_type.showDropDown();
            return false;
        });

        ac_material_type.addTextChangedListener(new TextWatcher() {
            // Number of characters the pending change replaces, carried from beforeTextChanged to
            // onTextChanged.
            int textCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textCount = count;
                Log.e(TAG, "beforeTextChanged Count: " + count);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "onTextChanged Count: " + count);
                if (!isMaterialItemClicked) {
                    if (materialSelected != null && materialSelected.getMaterialTypeID() > 0) {
                        // Any insertion (nothing replaced, so textCount is 0) or any shrink clears
                        // the chosen material. Example: with a material chosen, typing one
                        // character gives textCount 0 and resets; deleting one gives textCount 1
                        // and count 0 and resets; replacing three characters with three keeps it.
                        if (textCount == 0 || count < textCount) {
                            materialSelected = new NewPsychroReadingRoomMaterials(0, -1,
                                    "Please Select...", 0, 0.0, "");

                            ac_material_type.setText("");
                            et_standard_value.setText("");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Built only after both materialTypeList and jobStandardsList are loaded; if either is
        // null the list is empty.
        newPsychroReadingRoomMaterials = setupJobDryingStandards();

        LinearLayoutManager myLayoutManager = new LinearLayoutManager(mContext);
        rv_job_material_standards.setLayoutManager(myLayoutManager);

        // The adapter gets both the display rows and the raw job standards, plus this activity for
        // row callbacks.
        StandardsListAdapter adapter = new StandardsListAdapter(mContext, newPsychroReadingRoomMaterials, jobStandardsList, this);
        rv_job_material_standards.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext,
                DividerItemDecoration.VERTICAL);
        rv_job_material_standards.addItemDecoration(dividerItemDecoration);


        // Set after the adapter is attached; until a pick or row tap, save sees this placeholder.
        materialSelected = new NewPsychroReadingRoomMaterials(0, -1, "Please Select...", 0, 0.0, "");


        // A dropdown pick writes the type's name and ID onto the current materialSelected object.
        // That object may be a list row taken earlier by materialClick rather than a fresh one.
        ac_material_type.setOnItemClickListener((parent, view, position, id) -> {
            materialTypeSelected = (MaterialType) parent.getItemAtPosition(position);

            String cats = "";
            if (materialTypeSelected.getCategoriesStr() != null) {
                cats = String.join(", ", materialTypeSelected.getCategoriesStr());
            }
            Spannable wordToSpan = new SpannableString(materialTypeSelected.getMaterialName());
            wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorRed)), 0, wordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Example: a type named "Tile" with categories ["Floors", "Walls"] shows "Tile" in red
            // followed by " Floors, Walls" in grey.
            ac_material_type.setText(wordToSpan);

            String bulletedListText = " " + cats;

            wordToSpan = new SpannableString(bulletedListText);
            wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.grey)), 0, bulletedListText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ac_material_type.append(wordToSpan);

            materialSelected.setMaterialTypeName(materialTypeSelected.getMaterialName());
            materialSelected.setMaterialTypeID(materialTypeSelected.getMaterialID());
            boolean isMaterialStandardNeedToAdd = true;

            // The value editor shows 0 unless a stored standard for this type is found below.
            et_standard_value.setText(String.format("%s", 0));
            if (jobStandardsList != null) {
                for (int i = 0; i < jobStandardsList.size(); i++) {
                    // The first job standard with the same material type ID supplies the value.
                    if (jobStandardsList.get(i).getMaterialTypeID() == materialTypeSelected.getMaterialID()) {
                        isMaterialStandardNeedToAdd = false;
                        et_standard_value.setText(String.format("%s", jobStandardsList.get(i).getMoistureValue()));
                        break;
                    }
                }
            }

            // Only consulted when no job standard matched the picked type.
            if (materialStandardsLists != null && isMaterialStandardNeedToAdd) {
                for (int i = 0; i < materialStandardsLists.size(); i++) {
                    if (materialStandardsLists.get(i).getMaterialTypeID() == materialTypeSelected.getMaterialID()) {
                        et_standard_value.setText(String.format("%s", materialStandardsLists.get(i).getMoistureValue()));
                        break;
                    }
                }
            }


        });
    }


    /**
     * Joins each job standard to the first material type with the same positive ID, keeping
     * jobStandardsList order. A standard whose type is not in materialTypeList produces no row.
     * Each row stores the material ID in materialDataID rather than in the type ID field;
     * materialClick fills the type ID later.
     */
    private List<NewPsychroReadingRoomMaterials> setupJobDryingStandards() {
        List<NewPsychroReadingRoomMaterials> psychroReadingRoomMaterialsList = new ArrayList<>();
        if (materialTypeList != null && jobStandardsList != null) {
            for (NewMaterialStandardsList materialStandardsList : jobStandardsList) {
                for (MaterialType materialType : materialTypeList) {
                    if (materialType.getMaterialID() > 0) {
                        if (materialType.getMaterialID() == materialStandardsList.getMaterialTypeID()) {
                            NewPsychroReadingRoomMaterials newPsychroReadingRoomMaterials1 = new NewPsychroReadingRoomMaterials();
                            newPsychroReadingRoomMaterials1.setMaterialDataID(materialType.getMaterialID());
                            newPsychroReadingRoomMaterials1.setMaterialTypeName(materialType.getMaterialName());
                            newPsychroReadingRoomMaterials1.setMoistureContent(materialStandardsList.getMoistureValue());
                            psychroReadingRoomMaterialsList.add(newPsychroReadingRoomMaterials1);
                            break;
                        }
                    }
                }
            }
        }

        return psychroReadingRoomMaterialsList;
    }

    /**
     * Parses the editor text and stores the standard locally. It then either sends the standard to
     * the server or, offline, reloads the list from the database.
     */
    private void saveMaterialStandardJob() {


        // Requires a chosen type with a positive ID; otherwise only a toast is shown.
        if (materialSelected != null && materialSelected.getMaterialTypeID() > 0) {
            try {
                // Empty or non-numeric text throws NumberFormatException, which is caught below,
                // so nothing is stored and no message appears.
                materialSelected.setMoistureContent(Double.parseDouble(et_standard_value.getText().toString()));
                // Set true before the local write; callSetDryingStandards writes the row again
                // with false once the server accepts it.
                materialSelected.setSync(true);
                readingMaterialStandardsJobSchema = new ReadingMaterialStandardsJobSchema(mContext);
                readingMaterialStandardsJobSchema.addReadingMaterialData(materialSelected, jobId);
                readingMaterialStandardsJobSchema.closeDB();

                // Online, the list is refreshed only when the server call succeeds; if it fails,
                // the local row stays as written here.
                if (HelperMethods.checkNetwork(mContext)) {
                    callSetDryingStandards(materialSelected);
                } else {
                    // The offline path rebuilds the list from the database at once so the new
                    // value shows.
                    readingMaterialStandardsJobSchema = new ReadingMaterialStandardsJobSchema(mContext);
                    jobStandardsList = readingMaterialStandardsJobSchema.fetchReadingMaterialDataList(jobId);
                    readingMaterialStandardsJobSchema.closeDB();
                    newPsychroReadingRoomMaterials = setupJobDryingStandards();
                    StandardsListAdapter adapter = new StandardsListAdapter(mContext, newPsychroReadingRoomMaterials, jobStandardsList, this);
                    rv_job_material_standards.setAdapter(adapter);
                }
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }

        } else {
            HelperMethods.showToast(getString(R.string.material_select_missing), mContext);
        }
    }

    /**
     * Handles a row tap. The display row at pos becomes the editing target, and its MaterialType
     * is found by the ID held in materialDataID.
     */
    @Override
    public void materialClick(int pos) {
        isMaterialItemClicked = true;
        // The row object itself becomes materialSelected, so later picks and saves modify the
        // object held by the list.
        materialSelected = newPsychroReadingRoomMaterials.get(pos);
        if (materialTypeList != null) {
            for (MaterialType mat : materialTypeList) {
                if (mat.getMaterialID() == materialSelected.getMaterialDataID()) {
                    materialTypeSelected = mat;
                    break;
                }
            }
        }

        if (materialTypeSelected != null && materialTypeSelected.getMaterialID() > 0) {
            String cats = "";
            if (materialTypeSelected.getCategoriesStr() != null) {
                cats = String.join(", ", materialTypeSelected.getCategoriesStr());
            }
            Spannable wordToSpan = new SpannableString(materialTypeSelected.getMaterialName());
            wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorRed)), 0, wordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // setText triggers the text watcher; the flag set on entry keeps the watcher from
            // resetting materialSelected.
            ac_material_type.setText(wordToSpan);

            String bulletedListText = " " + cats;

            wordToSpan = new SpannableString(bulletedListText);
            wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.grey)), 0, bulletedListText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ac_material_type.append(wordToSpan);

            materialSelected.setMaterialTypeName(materialTypeSelected.getMaterialName());
            // Copies the type ID onto the row object so that save's type-ID check passes and the
            // server call receives the type.
            materialSelected.setMaterialTypeID(materialTypeSelected.getMaterialID());
            boolean isMaterialStandardNeedToAdd = true;

            et_standard_value.setText(String.format("%s", 0));
            if (jobStandardsList != null) {
                for (int i = 0; i < jobStandardsList.size(); i++) {
                    if (jobStandardsList.get(i).getMaterialTypeID() == materialTypeSelected.getMaterialID()) {
                        isMaterialStandardNeedToAdd = false;
                        et_standard_value.setText(String.format("%s", jobStandardsList.get(i).getMoistureValue()));
                        break;
                    }
                }
            }

            if (materialStandardsLists != null && isMaterialStandardNeedToAdd) {
                for (int i = 0; i < materialStandardsLists.size(); i++) {
                    if (materialStandardsLists.get(i).getMaterialTypeID() == materialTypeSelected.getMaterialID()) {
                        et_standard_value.setText(String.format("%s", materialStandardsLists.get(i).getMoistureValue()));
                        break;
                    }
                }
            }
            // Selecting all on focus lets the user type straight over the prefilled value.
            et_standard_value.setSelectAllOnFocus(true);
            et_standard_value.requestFocus();
            // The flag is cleared on both branches so that later user edits are watched again.
            isMaterialItemClicked = false;
        } else {
            isMaterialItemClicked = false;
        }

    }

    /**
     * Marks the job standard at pos as deleted locally. It then confirms the removal with the
     * server or, offline, drops the standard from the in-memory list.
     */
    @Override
    public void materialRemove(int pos) {
        // The position is applied to jobStandardsList, while materialClick applies positions to
        // the display list.
        NewMaterialStandardsList newMaterialStandardsList = jobStandardsList.get(pos);

        readingMaterialStandardsJobSchema = new ReadingMaterialStandardsJobSchema(mContext);
        readingMaterialStandardsJobSchema.markDelete(newMaterialStandardsList, jobId);
        readingMaterialStandardsJobSchema.closeDB();

        if (HelperMethods.checkNetwork(mContext)) {
            callRemoveDryingStandard(newMaterialStandardsList);
        } else {
            // Offline, only the in-memory list changes; the row stays marked in the database.
            jobStandardsList.remove(pos);
            newPsychroReadingRoomMaterials = setupJobDryingStandards();
            StandardsListAdapter adapter = new StandardsListAdapter(mContext, newPsychroReadingRoomMaterials, jobStandardsList, this);
            rv_job_material_standards.setAdapter(adapter);
        }
    }

    /**
     * Sends the job ID, material type ID and moisture value. On success it rewrites the row with
     * the flag cleared and rebuilds the list from the database.
     */
    private void callSetDryingStandards(NewPsychroReadingRoomMaterials newPsychroReadingRoomMaterials) {

        DryingStandard dryingStandard = new DryingStandard();
        dryingStandard.setJobWrapperID(jobId);
        dryingStandard.setMaterialTypeID(newPsychroReadingRoomMaterials.getMaterialTypeID());
        dryingStandard.setMoistureValue(newPsychroReadingRoomMaterials.getMoistureContent());

        Call<BaseResponse> baseResponseCall = HelperMethods.getAppClassInstance(mContext).getApiInterface()
                .setDryingStandard(getHeaderValue(0), dryingStandard);
        // Runs asynchronously, so the callbacks read the activity's fields as they are when the
        // response arrives, not when the request was sent.
        baseResponseCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    BaseResponse baseResponse = response.body();
                    if (baseResponse != null) {
                        // Called with the error code for every non-null body, before success is
                        // checked.
                        logoutFromApp(baseResponse.getErrorCode());
                        if (baseResponse.isSuccess()) {
                            // This uses the argument that was sent and writes it again with the
                            // sync flag cleared.
                            newPsychroReadingRoomMaterials.setSync(false);
                            readingMaterialStandardsJobSchema = new ReadingMaterialStandardsJobSchema(mContext);
                            readingMaterialStandardsJobSchema.addReadingMaterialData(newPsychroReadingRoomMaterials, jobId);
                            readingMaterialStandardsJobSchema.closeDB();

                            readingMaterialStandardsJobSchema = new ReadingMaterialStandardsJobSchema(mContext);
                            jobStandardsList = readingMaterialStandardsJobSchema.fetchReadingMaterialDataList(jobId);
                            readingMaterialStandardsJobSchema.closeDB();
                            // Qualified with the outer class because the parameter of the same
                            // name shadows the field.
                            ReadingMaterialStandardActivity.this.newPsychroReadingRoomMaterials = setupJobDryingStandards();
                            StandardsListAdapter adapter = new StandardsListAdapter(mContext, ReadingMaterialStandardActivity.this.newPsychroReadingRoomMaterials, jobStandardsList, ReadingMaterialStandardActivity.this);
                            rv_job_material_standards.setAdapter(adapter);
                        }

                    } else
                        dismissDialog();

                } else
                    dismissDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                t.printStackTrace();
                dismissDialog();
            }
        });


    }

    /**
     * Sends only the job ID and material type ID; on server success the local row is deleted
     * outright and the list is refetched.
     */
    private void callRemoveDryingStandard(NewMaterialStandardsList newMaterialStandardsList) {

        DryingStandard dryingStandard = new DryingStandard();
        dryingStandard.setJobWrapperID(jobId);
        dryingStandard.setMaterialTypeID(newMaterialStandardsList.getMaterialTypeID());

        Call<BaseResponse> baseResponseCall = HelperMethods.getAppClassInstance(mContext).getApiInterface()
                .removeDryingStandard(getHeaderValue(0), dryingStandard);
        baseResponseCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful()) {
                    BaseResponse baseResponse = response.body();
                    if (baseResponse != null) {
                        logoutFromApp(baseResponse.getErrorCode());
                        if (baseResponse.isSuccess()) {
                            readingMaterialStandardsJobSchema = new ReadingMaterialStandardsJobSchema(mContext);
                            // Deletes by material type and job, not by list position.
                            readingMaterialStandardsJobSchema.delete(newMaterialStandardsList.getMaterialTypeID(), jobId);
                            // The schema is closed only after the refetch, so one connection
                            // serves both steps.
                            jobStandardsList = readingMaterialStandardsJobSchema.fetchReadingMaterialDataList(jobId);
                            readingMaterialStandardsJobSchema.closeDB();
                            newPsychroReadingRoomMaterials = setupJobDryingStandards();
                            StandardsListAdapter adapter = new StandardsListAdapter(mContext, newPsychroReadingRoomMaterials, jobStandardsList, ReadingMaterialStandardActivity.this);
                            rv_job_material_standards.setAdapter(adapter);
                        }

                    } else
                        dismissDialog();

                } else
                    dismissDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                t.printStackTrace();
                dismissDialog();
            }
        });


    }

}
